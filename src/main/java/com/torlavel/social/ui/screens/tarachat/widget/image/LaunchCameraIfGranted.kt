/*
 * Completes a deferred camera open. It acts only when the pending flag is set and the permission
 * status is Granted, and does nothing otherwise.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus

// Opens the camera once a pending camera request has been granted.
internal fun launchCameraIfGranted(
    cameraPermissionState: PermissionState,
    pendingOpenCamera: MutableState<Boolean>,
    context: Context,
    tempCameraUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    currentOnExternalActivityLaunchChange: State<(Boolean) -> Unit>,
) {
    if (pendingOpenCamera.value && cameraPermissionState.status is PermissionStatus.Granted) {
        // Clearing the flag before launching means a later call that sees the same granted status
        // does not launch the camera a second time.
        pendingOpenCamera.value = false
        realOpenCamera(
            context = context,
            tempCameraUri = tempCameraUri,
            cameraLauncher = cameraLauncher,
            busyState = currentOnExternalActivityLaunchChange,
        )
    }
}
