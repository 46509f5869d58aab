/*
 * Drives SMS-code login through LiveData. sendSmsCode asks the repository for a code, then flags
 * success or sets an error message. loginWithSmsCode submits the phone, code and invite code and
 * turns a loading flag on around the request. Each public LiveData mirrors a private mutable one
 * that only this class writes.
 */
package com.torlavel.auth.mvi.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.torlavel.auth.repository.AuthRepository
import kotlinx.coroutines.launch

class NormalLoginViewModel : BaseViewModel() {

    private val authRepository = AuthRepository()

    // 发送验证码成功状态
    private val _smsCodeSent = MutableLiveData<Boolean?>()
    val smsCodeSent: LiveData<Boolean?> = _smsCodeSent

    // 登录成功状态
    private val _loginSuccess = MutableLiveData<Boolean?>()
    val loginSuccess: LiveData<Boolean?> = _loginSuccess

    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    
    /**
     * 普通模式登录 - 使用验证码
     */
    fun loginWithSmsCode(phoneNumber: String, smsCode: String, inviteCode: String = "") {
        // Both values are set on the calling thread before the coroutine starts, so observers see
        // the loading state and a cleared error before any request is made.
        _isLoading.value = true
        _errorMessage.value = null
        
        viewModelScope.launch {
            try {
                authRepository.smsCodeLogin(phoneNumber, smsCode,inviteCode).checkResult({
                    _isLoading.value = false
                    _loginSuccess.value = true
                }, {
                    _isLoading.value = false
                    _loginSuccess.value = false
                    _errorMessage.value = "登录失败: $it"
                })

            } catch (e: Exception) {
                // On an exception loginSuccess is left unchanged, so observers learn of this
                // failure only through errorMessage.
                _isLoading.value = false
                _errorMessage.value = "登录失败: ${e.message}"
            }
        }
    }
    
    fun sendSmsCode(phoneNumber: String) {


        // This is set to true only once the server accepts the request; a failure shows its
        // message instead.
        viewModelScope.launch {
            try {
                // 发送验证码
                authRepository.sendSmsCode(phoneNumber).checkResult({
                    _smsCodeSent.value = true
                }, {
                    _errorMessage.value = "发送验证码失败: $it"
                })
            } catch (e: Exception){
                // Exceptions here are only logged and no LiveData changes, so the UI receives no
                // error text for them.
                Log.e("sendSmsCode",e.message.toString())
            }

        }
    }


}
