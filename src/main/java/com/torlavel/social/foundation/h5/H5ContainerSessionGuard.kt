package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/**
 * Holds the callbacks and lock state used to guard an opened H5 document session.
 */
internal class H5ContainerSessionGuard(
    private val activeSession: () -> H5DocumentSession?,
    private val captureCredential: () -> AuthCredentialSnapshot,
    private val forceLogout: (AuthCredentialSnapshot.LoggedIn) -> Unit,
    private val closeContainer: () -> Unit
) {
    /**
     * Shared monitor for the guard's lock state; closed is meant to be read and written only while
     * holding it.
     */
    private val lock = Any()
    private var closed = false
}
