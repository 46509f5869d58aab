/*
 * Routes expired-login forced-logout requests through one LoginExpiredAdmission, built lazily on
 * first use. Each request is logged and then handed to the admission with a guard that logs out
 * only while the session still matches the caller's snapshot. Accepted requests are logged and
 * passed to every registered callback.
 */
package com.android.basiclib.listener

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import java.util.concurrent.CopyOnWriteArraySet
import logging.AppLogger

object LoginExpiredDispatcher {
    private const val TAG = "LoginExpired"
    private const val CODE_LOGIN_EXPIRED = 10005

    /**
     * The copy-on-write set lets callbacks be iterated on the main thread while other threads add
     * or remove them.
     */
    private val listeners = CopyOnWriteArraySet<StringCallback>()
    private val mainHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }
    /**
     * postToMain runs the action inline when already on the main looper and otherwise posts it to
     * the main handler, so admission logic always executes on the main thread.
     */
    internal val admission by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LoginExpiredAdmission(
            postToMain = { action ->
                if (Looper.myLooper() == Looper.getMainLooper()) action()
                else mainHandler.post { action() }
            },
            isLoggedIn = UserManager::isLogin,
            dispatchLogout = { LoginResultDispatcher.dispatchLogin(null) },
            notifyLoginExpired = { source ->
                logBusiness("stage=accepted businessCode=$CODE_LOGIN_EXPIRED source=$source", type = Log.WARN)
                listeners.forEach { callback ->
                    runCatching {
                        // Each callback is isolated: a throw is logged by exception class name
                        // only, and the remaining callbacks still run.
                        callback.onResult(source)
                    }.onFailure { t ->
                        logBusiness("listener callback failed type=${t.javaClass.simpleName}", type = Log.ERROR)
                    }
                }
            },
            notifyIgnoredLoggedOut = { source ->
                logBusiness("stage=ignored_logged_out businessCode=$CODE_LOGIN_EXPIRED source=$source")
            },
            notifyIgnoredStale = { source ->
                logBusiness("stage=ignored_stale businessCode=$CODE_LOGIN_EXPIRED source=$source")
            }
        )
    }

    fun requestForcedLogout(expected: AuthCredentialSnapshot.LoggedIn) {
        val safeSource = LogSanitizer.sanitizeForLog("h5_bridge")
        logBusiness("stage=requested_bound businessCode=$CODE_LOGIN_EXPIRED source=$safeSource")
        // Because the guard is supplied, the admission skips its isLoggedIn check. A false guard
        // result logs ignored_stale and notifies no callbacks.
        admission.requestForcedLogout(
            source = safeSource,
            tryDispatchLogoutIfCurrent = {
                LoginResultDispatcher.dispatchLogoutIfCredentialCurrent(expected)
            }
        )
    }

    // Logs under the login-expired tag with the given log priority.
    private fun logBusiness(message: String, type: Int = Log.INFO) {
        AppLogger.log(TAG, message, priority = type)
    }

}
