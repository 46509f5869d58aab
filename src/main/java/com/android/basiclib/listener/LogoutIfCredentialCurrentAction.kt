/*
 * Callable action that asks UserManager to clear login data if the credential still equals
 * expected.
 */
package com.android.basiclib.listener

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager

private class LogoutIfCredentialCurrentAction(
    private val expected: AuthCredentialSnapshot.LoggedIn
) : () -> Any? {
    override fun invoke(): Any? =
        UserManager.clearLoginDataIfCredentialCurrent(expected)
}
