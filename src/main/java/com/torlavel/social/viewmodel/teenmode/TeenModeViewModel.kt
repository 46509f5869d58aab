/*
 * Runs the on-screen flow for turning teen mode on and off, with every step and entry held in a
 * single TeenModeUiState StateFlow. Enabling moves from INTRO to SET_PWD, where four digits are
 * stored as firstPwd, and then to CONFIRM_PWD, where a second entry must match before the confirm
 * action sends it. Disabling goes straight to DISABLE_PWD and submits as soon as four digits are
 * entered. Both submissions RSA-encrypt the PIN with the public key from the repository's app
 * config and call the repository. On success they write the teen_mode_enabled DataStore flag and
 * reset the state through closeSheet.
 */
package com.torlavel.social.viewmodel.teenmode

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getTaraDataStore
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.utils.RsaEncryptor
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TeenModeViewModel(
    private val repository: SocialRepository
) : ViewModel() {

    // UI 状态
    private val _uiState = MutableStateFlow(TeenModeUiState())
    /**
     * Read-only view for the UI; every change goes through update on _uiState.
     */
    val uiState: StateFlow<TeenModeUiState> = _uiState.asStateFlow()

    // ---------------------------------------------------------
    // UI 动作分发
    // ---------------------------------------------------------

    /**
     * 开始开启流程：进入介绍页
     */
    fun startEnableFlow() {
        // Both entries are cleared so digits from an earlier attempt do not carry into the new
        // flow.
        _uiState.update { it.copy(currentStep = TeenModeStep.INTRO, inputPwd = "", firstPwd = "") }
    }

    /**
     * 开始关闭流程：直接进入输入密码页
     */
    fun startDisableFlow() {
        _uiState.update { it.copy(currentStep = TeenModeStep.DISABLE_PWD, inputPwd = "", firstPwd = "") }
    }

    /**
     * 用户点击数字键盘 (点击输入)
     */
    fun onNumberInput(char: String) {
        // Digits are appended until the length reaches 4. For example, "123" plus "4" becomes
        // "1234" and triggers handlePwdFilled. Any later taps are ignored until something clears
        // inputPwd.
        val currentPwd = _uiState.value.inputPwd
        // 4位以内可输入
        if (currentPwd.length < 4) {
            val newPwd = currentPwd + char
            _uiState.update { it.copy(inputPwd = newPwd) }

            // 满 4 位后执行判断与切换
            if (newPwd.length == 4) {
                handlePwdFilled(newPwd)
            }
        }
    }

    /**
     * 用户点击删除按钮
     */
    fun onDeleteInput() {
        val currentPwd = _uiState.value.inputPwd
        if (currentPwd.isNotEmpty()) {
            // Removes the last digit, so "12" becomes "1"; an empty entry is left as is.
            _uiState.update { it.copy(inputPwd = currentPwd.dropLast(1)) }
        }
    }

    /**
     * 介绍页 -> 点击去设置密码
     */
    fun onNextToSetPwd() {
        // firstPwd is not cleared here; it is overwritten when four digits are completed in
        // SET_PWD.
        _uiState.update { it.copy(currentStep = TeenModeStep.SET_PWD, inputPwd = "") }
    }

    /**
     * 点击忘记密码：提示网络错误，青少年模式仍需监管密码才能关闭
     */
    fun onForgotPassword() {
        viewModelScope.launch {
            // Shows the network-error string and ends the flow without changing teen mode.
            InteractionUiHelper.showToastResId(R.string.network_error,this)
            closeSheet()
        }
    }

    /**
     * 关闭弹窗，重置状态流转
     */
    fun closeSheet() {
        _uiState.update { it.copy(currentStep = TeenModeStep.NONE, inputPwd = "", firstPwd = "") }
    }

    // ---------------------------------------------------------
    // 内部业务与网络请求逻辑
    // ---------------------------------------------------------

    fun onBackClicked() {
        // Steps back one page in the enable flow; NONE, DISABLE_PWD and any other step leave the
        // state unchanged.
        when (_uiState.value.currentStep) {
            TeenModeStep.SET_PWD -> {
                _uiState.update { it.copy(currentStep = TeenModeStep.INTRO, inputPwd = "") }
            }
            TeenModeStep.CONFIRM_PWD -> {
                _uiState.update { it.copy(currentStep = TeenModeStep.SET_PWD, inputPwd = "") }
            }
            TeenModeStep.INTRO -> {
                closeSheet()
            }
            else -> {}
        }
    }

    /**
     * 密码输入满 4 位触发
     */
    private fun handlePwdFilled(pwd: String) {
        // Only SET_PWD and DISABLE_PWD react here. In CONFIRM_PWD the fourth digit just fills
        // inputPwd and waits for onConfirmEnableClicked.
        when (_uiState.value.currentStep) {
            TeenModeStep.SET_PWD -> {
                viewModelScope.launch {
                    // The completed fourth digit stays visible for 200 ms before the input clears
                    // and the confirm page opens.
                    delay(200L)
                    _uiState.update {
                        it.copy(
                            currentStep = TeenModeStep.CONFIRM_PWD,
                            inputPwd = "",
                            firstPwd = pwd
                        )
                    }
                }
            }
            TeenModeStep.DISABLE_PWD -> {
                disableTeenMode(pwd)
            }
            else -> {}
        }
    }



    /**
     * 确认开启青少年模式
     */
    fun onConfirmEnableClicked() {
        val state = _uiState.value
        // The second entry must equal firstPwd. For example, "1234" against "1243" shows the
        // mismatch toast and keeps the step and input unchanged.
        if (state.inputPwd != state.firstPwd) {
            InteractionUiHelper.showToast(this,"两次输入密码不一致")
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isProcessing = true) }

            // Takes the current snapshot of the app config; if no config is present, an empty
            // string is passed as the key.
            val publicKey = (repository.getAppConfigFlow().value as GetAppFrameworkConfigResp?)?.rsaPublicKey ?: ""
            val encryptedPwd = RsaEncryptor.encryptWithPublicKey(state.inputPwd, publicKey)

            // If encryption yields null or empty, no request is sent and isProcessing is reset
            // before returning.
            if (encryptedPwd.isNullOrEmpty()) {
                InteractionUiHelper.showToastResId(com.torlavel.social.R.string.network_error,this)
                _uiState.update { it.copy(isProcessing = false) }
                return@launch
            }

            val result = repository.enterTeenMode(encryptedPwd)

            result.onSuccess {
                InteractionUiHelper.showToast(this,"青少年模式已开启")
                // The local flag is written only after the server accepts the request; it stays at
                // true until the disable flow succeeds.
                AppContextHolder.getContext().getTaraDataStore().edit { it[booleanPreferencesKey("teen_mode_enabled")] = true }
                closeSheet()
            }.onFailure {
                InteractionUiHelper.showToast(this,"网络错误，请稍后重试")
            }

            // Runs after either branch, so isProcessing is cleared on both success and failure.
            _uiState.update { it.copy(isProcessing = false) }
        }
    }

    /**
     * 输入密码关闭青少年模式
     */
    private fun disableTeenMode(pwd: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isProcessing = true) }
            val publicKey = (repository.getAppConfigFlow().value as GetAppFrameworkConfigResp?)?.rsaPublicKey ?: ""
            val encryptedPwd = RsaEncryptor.encryptWithPublicKey(pwd, publicKey)

            if (encryptedPwd.isNullOrEmpty()) {
                 // An encryption failure is reported with the same wrong-password message as a
                 // rejected request.
                 InteractionUiHelper.showToast(this,"密码不正确")
                _uiState.update { it.copy(isProcessing = false) }
                return@launch
            }

            val result = repository.exitTeenMode(encryptedPwd)

            result.onSuccess {
                InteractionUiHelper.showToast(this,"青少年模式已关闭")
                // Sets the flag to false only after the server confirms the exit.
                AppContextHolder.getContext().getTaraDataStore().edit { it[booleanPreferencesKey("teen_mode_enabled")] = false }
                closeSheet()
            }.onFailure {
                InteractionUiHelper.showToast(this,"密码不正确")
            }
            // Clears isProcessing whatever the result was.
            _uiState.update { it.copy(isProcessing = false) }
        }
    }
}
