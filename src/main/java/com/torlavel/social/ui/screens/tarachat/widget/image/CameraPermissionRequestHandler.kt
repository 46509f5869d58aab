/*
 * Turns the result of a camera permission request into a follow-up step. A denial stores which
 * dialog to show in shared Compose state. A grant leaves that state untouched.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.Manifest
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.app.ActivityCompat
import com.torlavel.social.theme.findActivity

internal class CameraPermissionRequestHandler(
    private val context: Context,
    private val cameraPermissionDialogState: MutableState<MediaPickerCameraPermissionDialog?>,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        val activity = context.findActivity()
        // If no activity is found, the rationale flag is false, so any denial selects the settings
        // dialog. Example: granted false with rationale true gives Rationale; granted false with
        // rationale false gives Settings.
        val shouldShowRationale = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.CAMERA,
        )
        when (
            when {
                granted -> MediaPickerCameraPermissionAction.OpenCamera
                shouldShowRationale -> MediaPickerCameraPermissionAction.ShowRationale
                else -> MediaPickerCameraPermissionAction.ShowSettings
            }
        ) {
            MediaPickerCameraPermissionAction.OpenCamera -> Unit
            MediaPickerCameraPermissionAction.ShowRationale -> {
                cameraPermissionDialogState.value = MediaPickerCameraPermissionDialog.Rationale
            }
            MediaPickerCameraPermissionAction.ShowSettings -> {
                cameraPermissionDialogState.value = MediaPickerCameraPermissionDialog.Settings
            }
            MediaPickerCameraPermissionAction.RequestPermission -> Unit
        }
    }
}
