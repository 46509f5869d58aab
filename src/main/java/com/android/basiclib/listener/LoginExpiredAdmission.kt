/*
 * Decides on the main thread whether a forced-logout request is acted on, and notifies login
 * expiry only when it is.
 */
package com.android.basiclib.listener

internal class LoginExpiredAdmission(
    private val postToMain: (() -> Unit) -> Unit,
    private val isLoggedIn: () -> Boolean,
    private val dispatchLogout: () -> Unit,
    private val notifyLoginExpired: (String) -> Unit,
    private val notifyIgnoredLoggedOut: (String) -> Unit = {},
    private val notifyIgnoredStale: (String) -> Unit = {}
) {
    fun requestForcedLogout(
        source: String,
        tryDispatchLogoutIfCurrent: (() -> Boolean)? = null
    ) {
        postToMain {
            when {
                // A supplied guard both checks and performs the logout. If it returns false, the
                // session has changed and the request is dropped as stale.
                tryDispatchLogoutIfCurrent != null -> {
                    if (!tryDispatchLogoutIfCurrent()) {
                        notifyIgnoredStale(source)
                        return@postToMain
                    }
                }

                // Without a guard, a user who is already logged out is ignored. Otherwise logout
                // is dispatched directly.
                !isLoggedIn() -> {
                    notifyIgnoredLoggedOut(source)
                    return@postToMain
                }

                else -> dispatchLogout()
            }

            // Reached only after a logout was actually dispatched by one of the two paths.
            notifyLoginExpired(source)
        }
    }
}
