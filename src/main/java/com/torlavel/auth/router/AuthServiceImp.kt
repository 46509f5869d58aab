/*
 * Exposes the auth module's user state to other modules through a router-registered service, and
 * every method goes through one lazily created UserManager. init registers a session provider that
 * reads the session ID and uid from UserManager each time they are requested, rather than copying
 * them at registration. The full-screen and new-user flags read and write UserManager properties
 * directly.
 */
package com.torlavel.auth.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlavel.auth.manager.UserManager
import com.torlavel.auth_api.entity.route.IAuthService
import com.android.basiclib.utils.AppContextHolder
import session.AuthSessionProvider
import session.SessionProviderHolder

@Route(path = "/auth/path/service", name = "Auth模块路由服务")
class AuthServiceImp : IAuthService {

    /**
     * Created lazily from the global context, so AppContextHolder must be set before any method here
     * is first used.
     */
    private val userManager: UserManager by lazy { UserManager(AppContextHolder.getContext()) }

    /**
     * The context argument is unused, and UserManager is only built once a provider method or flag
     * accessor is first called.
     */
    override fun init(context: Context) {
        // 设置 session 提供者
        SessionProviderHolder.setSessionProvider(object : AuthSessionProvider {
            override fun getSessionId(): String? = userManager.getToken()
            override fun getUid(): String? = userManager.getUserId()
        })
    }

    override fun isFullScreen(): Boolean {
        return userManager.isFullScreen
    }

    override fun setFullScreen(value: Boolean) {
        userManager.isFullScreen = value
    }

    override fun isNewUser(): Boolean {
        return userManager.isNewUser
    }

    override fun setNewUser(value: Boolean) {
        userManager.isNewUser = value
    }
}
