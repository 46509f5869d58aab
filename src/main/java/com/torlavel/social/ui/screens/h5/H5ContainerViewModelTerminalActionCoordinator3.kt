/*
 * Acts as a function that passes the given logged-in snapshot, unchanged, to
 * LoginExpiredDispatcher.requestForcedLogout as the expected credential.
 */
package com.torlavel.social.ui.screens.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.listener.LoginExpiredDispatcher

private object H5ContainerViewModelTerminalActionCoordinator3 :
    (AuthCredentialSnapshot.LoggedIn) -> Unit {
        override fun invoke(expected: AuthCredentialSnapshot.LoggedIn) {
            LoginExpiredDispatcher.requestForcedLogout(expected = expected)
        }
    }
