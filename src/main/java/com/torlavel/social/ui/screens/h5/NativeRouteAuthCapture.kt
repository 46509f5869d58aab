package com.torlavel.social.ui.screens.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager

/**
 * Returns a bound reference, so each invocation captures a new snapshot rather than one fixed
 * value.
 */
internal fun captureAuthCredentialSnapshot(
    userManager: UserManager,
): () -> AuthCredentialSnapshot = userManager::captureAuthCredentialSnapshot
