package com.torlavel.social.ui.screens.tarachat.widget.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.torlavel.social.R
import com.torlavel.social.ui.components.CustomConfirmationDialog

@Composable
internal fun MediaPickerCameraDialog(controller: MediaPickerController) {
    // Nothing is drawn while no permission dialog is pending.
    val dialogState = controller.cameraPermissionDialog ?: return
    // The `when` has no else branch, so adding a dialog type will not compile until it is given a
    // button label.
    val confirmResId = when (dialogState) {
        MediaPickerCameraPermissionDialog.Rationale -> R.string.common_confirm
        MediaPickerCameraPermissionDialog.Settings -> R.string.common_setting
    }
    CustomConfirmationDialog(
        onDismissRequest = { controller.dismissPermissionDialog() },
        title = stringResource(R.string.media_picker_camera_title),
        confirmButtonText = stringResource(confirmResId),
        content = stringResource(R.string.media_picker_camera_desc),
        onConfirm = { controller.openPhotoPicker() },
        cancelButtonText = stringResource(R.string.common_cancel)
    )
}
