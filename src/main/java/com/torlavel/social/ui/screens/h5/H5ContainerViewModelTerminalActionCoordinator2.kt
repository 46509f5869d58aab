/*
 * Acts as a no-argument function that returns UserManager.captureAuthCredentialSnapshot afresh on
 * every call.
 */
package com.torlavel.social.ui.screens.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager

private class H5ContainerViewModelTerminalActionCoordinator2(
    private val manager: UserManager
) : () -> AuthCredentialSnapshot {
    override fun invoke(): AuthCredentialSnapshot {
        return UserManager.captureAuthCredentialSnapshot()
    }
}
