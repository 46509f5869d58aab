/*
 * Backs the profile screen. It asks for confirmation before deleting the account. Logout and
 * unregister both call the repository, mark the user as logged out, clear the shared session data
 * and send the app to the login page.
 */
package com.torlavel.auth.mvi.vm

import common.UserSession
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.view.dialog.CommonDialog
import com.torlavel.auth.manager.AliLoginManager
import com.torlavel.auth.repository.AuthRepository
import kotlinx.coroutines.launch

class ProfileViewModel : BaseViewModel() {

    private val _isUserLogin = MutableLiveData<Boolean>()
    val isUserLogin: LiveData<Boolean> = _isUserLogin
    
    private val _phoneNumber = MutableLiveData<String>()
    val phoneNumber: LiveData<String> = _phoneNumber
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val authRepository = AuthRepository()
    private val aliLoginManager = AliLoginManager()

    // 弹框：注销确认
    fun doUserDelete(fragmentManager: FragmentManager) {
        val cancelDialog = CommonDialog.newInstance(
            "是否要注销Tara账户",
            "注销账号后，你的所有信息将被清除"
        )
        cancelDialog.setOnLeftClick {

        }
        // Only the right button triggers unregistering; the left one has an empty handler.
        cancelDialog.setOnRightClick {
            doUserUnregister()
        }
        cancelDialog.show(fragmentManager, "CommonDialog")

    }




    /**
     * 用户注销
     */
    fun doUserLogout() {
        viewModelScope.launch {
            // The value logout returns is not inspected, so local data is cleared once the call
            // completes whatever the server answered. If the call throws, the coroutine stops
            // before any step below runs.
            authRepository.logout()
            // 清除用户信息
            _isUserLogin.value = false
            UserSession.clearUserData()
            // NEW_TASK together with CLEAR_TASK makes the login page the root of a fresh task and
            // removes the existing activities, so back navigation cannot return here.
            ARouter.getInstance().build("/auth/page/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }
    }

    /**
     * 用户注销
     */
    fun doUserUnregister() {
        viewModelScope.launch {
            // Same order of steps as doUserLogout, with unregister in place of logout.
            authRepository.unregister()
            // 清除用户信息
            _isUserLogin.value = false
            UserSession.clearUserData()
            ARouter.getInstance().build("/auth/page/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }
    }
}
