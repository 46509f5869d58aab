/*
 * Tries a one-click phone login on start and falls back to a normal login fragment whenever that
 * login cannot complete. init sets up the login SDK, then after a short delay passes the phone
 * result to the view model. Success opens the main page, while a null result, a failed login or a
 * thrown exception swaps in NormalLoginFragment.
 */
package com.torlavel.auth.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.auth.databinding.ActivityAuthLoginBinding
import com.torlavel.auth.manager.AliLoginManager
import com.torlavel.auth.mvi.vm.AuthLoginViewModel
import common.UserSession
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/auth/page/login")
class AuthLoginActivity : Hilt_AuthLoginActivity<AuthLoginViewModel, ActivityAuthLoginBinding>() {

    @Inject
    lateinit var aliLoginManager: AliLoginManager

    override fun init(savedInstanceState: Bundle?) {
        // 初始化阿里一键登录
        aliLoginManager.initSdk(this)

        // 尝试一键登录
        tryOneClickLogin()
    }

    private fun tryOneClickLogin() {
        lifecycleScope.launch {
            // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
            // destroyed during this 500 ms wait.
            delay(500)
            // This catch only covers exceptions thrown directly by login, not ones raised later
            // inside its callback.
            try {
                aliLoginManager.login(this@AuthLoginActivity) { phoneInfo, _ ->
                    if (phoneInfo != null) {
                        // 一键登录成功，使用返回结果登录
                        mViewModel.performLogin(phoneInfo) { success ->
                            if (success) {
                                // 登录成功，跳转到主页
                                navigateToMain()
                            } else {
                                // 登录失败，显示原始登录页面
                                showLoginFragment()
                            }
                        }
                    } else {
                        // 一键登录失败，显示原始登录页面
                        showLoginFragment()
                    }
                }
            } catch (e: Exception) {
                // 出现异常，显示原始登录页面
                showLoginFragment()
            }
        }
    }

    /**
     * Clears UserSession data before routing, and the two flags start a fresh task so back cannot
     * return to the login screen.
     */
    private fun navigateToMain() {
        // 使用UserSession清除用户数据
        UserSession.clearUserData()

        // 跳转到主页
        ARouter.getInstance().build("/main/page")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()

    }

    private fun showLoginFragment() {
        // 在主线程中替换为普通登录页面，Activity 已结束时不再处理
        if (!isFinishing && !isDestroyed) {
            // runOnUiThread moves the fragment work onto the main thread whatever thread the
            // callback ran on, and commitAllowingStateLoss lets the replace go through even after
            // state has been saved.
            runOnUiThread {
                try {
                    val loginFragment = NormalLoginFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .replace(mBinding.fragmentContainer.id, loginFragment)
                        .commitAllowingStateLoss()
                } catch (e: Exception) {
                    // 如果仍然出现异常，记录日志但不崩溃
                    e.printStackTrace()
                }
            }
        }
    }
}
