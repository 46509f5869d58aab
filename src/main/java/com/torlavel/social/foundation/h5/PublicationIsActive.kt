/*
 * Returns whether a result may still be published: the current credential must be logged in with
 * the request's owner, and only then is isDocumentActive awaited.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

internal suspend fun H5NativeRouteExecutionCoordinator.publicationIsActive(
    requestCredential: AuthCredentialSnapshot.LoggedIn,
    isDocumentActive: suspend () -> Boolean,
): Boolean {
    val current = captureCredential() as? AuthCredentialSnapshot.LoggedIn
    return current != null && current.hasSameOwner(requestCredential) && isDocumentActive()
}
