/*
 * Main-thread singleton that builds one LoginResultRegistry on top of UserManager and forwards
 * every public call to it. The registry treats an account as current only while UserManager
 * reports a login with that same user id. Listener exceptions are logged at error level with the
 * formatted throwable chain instead of propagating. A null login response clears the stored login
 * data and then broadcasts logout, while a non-null one switches to its user id.
 */
package com.android.basiclib.listener

import androidx.annotation.MainThread
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.model.LoginRespData
import logging.AppLogger
import logging.ThrowableFormatter
import android.util.Log

@MainThread
object LoginResultDispatcher {
    private val registry = LoginResultRegistry(
        clearLoginData = UserManager::clearLoginData,
        isAccountCurrent = { accountId ->
            UserManager.isLogin() && UserManager.getUserId() == accountId
        },
        onListenerError = { callback, listener, throwable ->
            AppLogger.log(
                "LoginResult",
                buildString {
                    append("listener callback failed callback=")
                    append(callback)
                    append(" listener=")
                    // Only the listener's class name is logged, not its toString output.
                    append(listener::class.java.name)
                    append('\n')
                    append(ThrowableFormatter.formatChain(throwable))
                },
                priority = Log.ERROR
            )
        }
    )

    fun addListener(listener: LoginListener) {
        registry.addListener(listener)
    }

    fun removeListener(listener: LoginListener) {
        registry.removeListener(listener)
    }

    /** Tells the listeners that [accountId] is now logged in (once per account switch). */
    fun switchAccount(accountId: String) {
        registry.switchAccount(accountId)
    }

    fun dispatchLogin(data: LoginRespData?) {
        if (data == null) {
            registry.clearLoginData()
            registry.dispatchLogout()
        } else {
            registry.switchAccount(data.userInfo.userId)
        }
    }

    /**
     * Logs out only while the stored credential still equals [expected]; false when a newer login
     * replaced it.
     */
    fun dispatchLogoutIfCredentialCurrent(expected: AuthCredentialSnapshot.LoggedIn): Boolean {
        // Listeners hear onLogout only when UserManager reports that it cleared the credential;
        // otherwise nothing is dispatched.
        if (!UserManager.clearLoginDataIfCredentialCurrent(expected)) return false
        registry.dispatchLogout()
        return true
    }
}
