/*
 * Shows the camera permission dialog while the controller holds a dialog state, and renders
 * nothing when that state is null. On confirm it either asks the controller to request the
 * permission again, or dismisses the dialog and opens this app's system details settings.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.torlavel.social.R
import com.torlavel.social.ui.components.CustomConfirmationDialog

@Composable
internal fun MediaPickerCameraDialog(controller: MediaPickerController) {
    val dialogState = controller.cameraPermissionDialog ?: return
    val context = LocalContext.current
    // Only the confirm label depends on the state, while the title, description and cancel label
    // are shared.
    val confirmResId = when (dialogState) {
        MediaPickerCameraPermissionDialog.Rationale -> R.string.common_confirm
        MediaPickerCameraPermissionDialog.Settings -> R.string.common_setting
    }
    CustomConfirmationDialog(
        onDismissRequest = { controller.dismissPermissionDialog() },
        title = stringResource(R.string.media_picker_camera_title),
        confirmButtonText = stringResource(confirmResId),
        content = stringResource(R.string.media_picker_camera_desc),
        onConfirm = {
            // The rationale asks again; the settings dialog leads to the app's system settings,
            // where the permission can still be granted.
            when (dialogState) {
                // Unlike the settings branch, this branch does not call dismissPermissionDialog
                // itself.
                MediaPickerCameraPermissionDialog.Rationale -> controller.requestCameraPermission()
                MediaPickerCameraPermissionDialog.Settings -> {
                    controller.dismissPermissionDialog()
                    // A package URI built from this app's package name selects this app's details
                    // screen.
                    context.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
                    )
                }
            }
        },
        cancelButtonText = stringResource(R.string.common_cancel)
    )
}
