package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/**
 * Owns the active document facts that are mutually constrained by the one admission boundary.
 */
internal data class H5DocumentBinding internal constructor(
    val documentId: H5DocumentId,
    val documentNonce: String,
    val topUrl: String,
    val origin: String,
    val accessFingerprint: H5AccessRuleFingerprint,
    val credential: AuthCredentialSnapshot.LoggedIn
)
