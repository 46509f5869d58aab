/*
 * A pure decision with no navigation of its own; the caller acts on the returned action.
 */
package com.torlavel.social.ui.navigation

/**
 * A scanner opened from a profile flow that scans the signed-in user's own code returns to that
 * profile; any other scan opens the scanned user's profile.
 */
internal fun resolveQrScanProfileNavigationAction(
    scannedUserId: String,
    currentUserId: String?,
    origin: ProfileFlowOrigin?,
): QrScanProfileNavigationAction =
    if (origin != null && !currentUserId.isNullOrBlank() && scannedUserId == currentUserId) {
        // All three must hold: the scanner was opened from a profile flow, the current user is not
        // blank, and the ids match exactly.
        QrScanProfileNavigationAction.RETURN_TO_SOURCE_PROFILE
    } else {
        QrScanProfileNavigationAction.OPEN_USER_PROFILE
    }
