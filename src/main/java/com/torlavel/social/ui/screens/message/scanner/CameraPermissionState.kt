/*
 * Maps a permission result to a status: a grant wins, and a refusal with hasRequested set and no
 * rationale to show counts as permanent.
 */
package com.torlavel.social.ui.screens.message.scanner

internal data class CameraPermissionState(
    val status: CameraPermissionStatus = CameraPermissionStatus.Checking,
    val hasRequested: Boolean = false
) {
    fun withPermissionResult(
        granted: Boolean,
        shouldShowRationale: Boolean
    ): CameraPermissionState {
        return copy(
            status = when {
                granted -> CameraPermissionStatus.Granted
                // With hasRequested false, the same refusal stays Denied.
                hasRequested && shouldShowRationale.not() -> CameraPermissionStatus.PermanentlyDenied
                else -> CameraPermissionStatus.Denied
            },
            hasRequested = hasRequested
        )
    }
}
