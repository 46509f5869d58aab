/*
 * Implements the media picker controller by turning user requests for the camera, gallery and
 * files into launches and permission steps, using Compose state objects passed in by the caller. A
 * camera request sets pendingOpenCamera. It then launches at once if permission is granted, shows
 * a rationale dialog, or requests permission with the flag still set, so launchCameraIfGranted can
 * act on it later. The dialog being shown lives in cameraPermissionDialogState, which confirm and
 * dismiss both clear. Gallery, file and settings launches run inside runWithBusyFlag with the
 * launch-change callback.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.torlavel.social.debug.AiTestTimelineRecorder

class MediaPickerControllerImpl(
    val cameraPermissionState: PermissionState,
    val pendingOpenCamera: MutableState<Boolean>,
    val context: Context,
    val tempCameraUri: MutableState<Uri?>,
    val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    val currentOnExternalActivityLaunchChange: State<(Boolean) -> Unit>,
    val cameraPermissionDialogState: MutableState<MediaPickerCameraPermissionDialog?>,
    val launchPhotoPicker: () -> Unit,
    val launchFilePicker: () -> Unit,
) : MediaPickerController {
    /**
     * Reads the shared dialog state on every access rather than caching it, so any writer of that
     * state is reflected here.
     */
    override val cameraPermissionDialog: MediaPickerCameraPermissionDialog?
        get() = cameraPermissionDialogState.value

    override fun openCamera() {
        // Set first so that the permission-request and rationale paths below leave a pending open
        // behind; only the granted branch clears it again.
        pendingOpenCamera.value = true
        when (
            when {
                // Example: status Denied with shouldShowRationale true selects ShowRationale,
                // while Denied with it false selects RequestPermission.
                cameraPermissionState.status is PermissionStatus.Granted -> MediaPickerCameraPermissionAction.OpenCamera
                (cameraPermissionState.status as? PermissionStatus.Denied)?.shouldShowRationale == true -> MediaPickerCameraPermissionAction.ShowRationale
                else -> MediaPickerCameraPermissionAction.RequestPermission
            }
        ) {
            MediaPickerCameraPermissionAction.OpenCamera -> {
                pendingOpenCamera.value = false
                launchCamera(
                    context = context,
                    tempCameraUri = tempCameraUri,
                    cameraLauncher = cameraLauncher,
                    currentOnExternalActivityLaunchChange = currentOnExternalActivityLaunchChange,
                )
            }
            // pendingOpenCamera stays true here, which lets launchCameraIfGranted open the camera
            // once the grant arrives.
            MediaPickerCameraPermissionAction.RequestPermission -> cameraPermissionState.launchPermissionRequest()
            MediaPickerCameraPermissionAction.ShowRationale -> cameraPermissionDialogState.value = MediaPickerCameraPermissionDialog.Rationale
            MediaPickerCameraPermissionAction.ShowSettings -> Unit
        }
    }

    override fun openGallery() {
        runWithBusyFlag(externalActivityLaunchController = currentOnExternalActivityLaunchChange) {
            launchPhotoPicker()
        }
    }

    override fun confirmCameraPermissionDialog() {
        when (cameraPermissionDialog) {
            MediaPickerCameraPermissionDialog.Rationale -> {
                cameraPermissionDialogState.value = null
                // The system prompt appears only after the rationale is accepted.
                // pendingOpenCamera, left set by openCamera, is still set at this point.
                cameraPermissionState.launchPermissionRequest()
            }
            MediaPickerCameraPermissionDialog.Settings -> {
                cameraPermissionDialogState.value = null
                // Sends the user to the app's system settings page to grant the permission there.
                runWithBusyFlag(externalActivityLaunchController = currentOnExternalActivityLaunchChange) {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null),
                        ),
                    )
                }
            }
            // With no dialog showing, confirming does nothing.
            null -> Unit
        }
    }

    override fun openFiles() {
        // Records a debug timeline event before the file picker opens.
        AiTestTimelineRecorder.record(
            phase = "conversation",
            name = "file_picker_request",
            status = "started",
        )
        runWithBusyFlag(externalActivityLaunchController = currentOnExternalActivityLaunchChange) {
            launchFilePicker()
        }
    }

    /**
     * Dismissing also drops the pending camera open, so a later grant does not launch the camera
     * on its own.
     */
    override fun dismissPermissionDialog() {
        cameraPermissionDialogState.value = null
        pendingOpenCamera.value = false
    }
}
