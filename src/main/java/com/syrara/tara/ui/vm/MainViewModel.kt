/*
 * Gives the main screen a login check and a token refresh, both delegated to one AuthRepository
 * that lives as long as the ViewModel.
 */
package com.syrara.tara.ui.vm

import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.OkResult
import com.torlavel.auth.repository.AuthRepository
import kotlinx.coroutines.launch

/**
 * 主页面的 ViewModel
 */
class MainViewModel : BaseViewModel() {

    private val authRepository = AuthRepository()

    /**
     * 检查登录状态
     */
    fun checkLoginStatus(): Boolean {
        return authRepository.isLogin()
    }

    /**
     * 刷新 Token，结果通过回调返回
     */
    fun refreshToken(callback: (Boolean) -> Unit) {
        // The callback runs inside this coroutine, after refreshToken returns or throws, not
        // before refreshToken itself returns.
        viewModelScope.launch {
            try {
                val result = authRepository.refreshToken()
                // Any result other than Success or Error leaves the callback uncalled; exceptions
                // report false.
                when (result) {
                    is OkResult.Success -> callback(true)
                    is OkResult.Error -> callback(false)
                    else -> {}
                }
            } catch (e: Exception) {
                callback(false)
            }
        }
    }
}
