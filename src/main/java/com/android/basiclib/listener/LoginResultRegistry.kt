/*
 * Keeps an insertion-ordered set of login listeners plus the account id last announced, and fans
 * login and logout events out to them. A listener added while an announced account is still
 * current gets onLogin right away. Every callback, and the error handler itself, runs inside
 * runCatching, so one failing listener cannot stop the rest.
 */
package com.android.basiclib.listener

import androidx.annotation.MainThread

@MainThread
class LoginResultRegistry(
    private val clearLoginData: () -> Unit,
    private val isAccountCurrent: (String) -> Boolean = { true },
    private val onListenerError: (String, LoginListener, Throwable) -> Unit = { _, _, _ -> }
) {
    private val listeners = LinkedHashSet<LoginListener>()
    private var currentAccountId: String? = null

    fun addListener(listener: LoginListener) {
        if (listeners.add(listener)) {
            currentAccountId
                ?.takeIf(isAccountCurrent)
                ?.let { notifyLoginListener(listener, it) }
        }
    }

    fun removeListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    fun clearLoginData() {
        clearLoginData.invoke()
    }

    fun dispatchLogout() {
        currentAccountId = null
        // Iterates over a copy so callbacks may add or remove listeners; the contains check skips
        // any listener removed mid-dispatch.
        listeners.toList().forEach { listener ->
            if (listeners.contains(listener)) {
                runCatching {
                    listener.onLogout()
                }.onFailure { throwable ->
                    runCatching { onListenerError("onLogout", listener, throwable) }
                }
            }
        }
    }

    fun switchAccount(accountId: String) {
        // Example: switching to the same id twice notifies only once; a blank id, or one that
        // isAccountCurrent rejects, changes nothing.
        if (accountId.isBlank() || !isAccountCurrent(accountId) || currentAccountId == accountId) {
            return
        }
        // Set before notifying, so a listener added during the loop is told through addListener.
        currentAccountId = accountId
        listeners.toList().forEach { listener ->
            if (listeners.contains(listener)) {
                notifyLoginListener(listener, accountId)
            }
        }
    }

    private fun notifyLoginListener(listener: LoginListener, accountId: String) {
        runCatching {
            listener.onLogin(accountId)
        }.onFailure { throwable ->
            runCatching { onListenerError("onLogin", listener, throwable) }
        }
    }
}
