/*
 * Builds one remembered controller that starts camera capture, photo picking and document picking,
 * and passes non-empty results to the given callbacks. Before the camera opens, a temporary JPEG
 * is created in the upload cache directory and exposed through FileProvider. Its Uri is kept in
 * shared state so the TakePicture result can hand it back. Without camera permission, a pending
 * flag is set and permission is requested; an effect keyed on the permission status opens the
 * camera once it is granted. A refusal clears the flag and sets the dialog state the controller
 * exposes. Every launch sets the busy flag to true, and each result handler here sets it back to
 * false.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.torlavel.social.utils.getUploadCacheDirectory
import com.torlavel.social.utils.rememberFilePickerLauncher
import com.torlavel.social.utils.rememberPhotoPickerLauncher

// Marks the picker as busy while the action starts; clears the flag again if starting fails.
fun runWithBusyFlag(busyState: State<(Boolean) -> Unit>, action: () -> Unit) {
    busyState.value(true)
    try {
        action()
    } catch (exception: RuntimeException) {
        busyState.value(false)
        // The flag is reset before the exception is rethrown, so the caller still sees the failure
        // and the UI does not stay busy.
        throw exception
    }
}

/**
 * Each call creates a new file, for example camera_<random>.jpg. getUriForFile throws if the
 * "<package>.provider" authority or the cache directory is not configured for FileProvider, and
 * this happens before the busy flag is set.
 */
fun realOpenCamera(
    context: Context,
    tempCameraUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    busyState: State<(Boolean) -> Unit>,
) {
    val uploadDirectory = getUploadCacheDirectory(context)
    val photoFile = java.io.File.createTempFile("camera_", ".jpg", uploadDirectory)
    val photoUri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.provider",
        photoFile,
    )
    // TakePicture reports only a Boolean, so the result handler reads the target Uri back from
    // this state.
    tempCameraUri.value = photoUri
    tempCameraUri.value?.let { capturedCameraUri ->
        runWithBusyFlag(
            busyState = busyState,
            action = { cameraLauncher.launch(capturedCameraUri) },
        )
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun rememberMediaPickerController(
    onImagesPicked: (List<Uri>) -> Unit,
    onDocumentsPicked: (List<Uri>) -> Unit,
    onBusyChange: (Boolean) -> Unit,
): MediaPickerController {
    val context = LocalContext.current
    // Wrapping the callback lets the once-remembered controller and its lambdas always call the
    // latest onBusyChange.
    val busyState = rememberUpdatedState(onBusyChange)
    val cameraPermissionDialogState = remember { mutableStateOf<MediaPickerCameraPermissionDialog?>(null) }
    // This is true only between a permission request and its outcome: a grant consumes it in the
    // effect, and a refusal clears it.
    val pendingOpenCamera = remember { mutableStateOf(false) }
    val cameraPermissionState = rememberPermissionState(
        permission = Manifest.permission.CAMERA,
        onPermissionResult = { granted ->
            if (granted) {
                // A grant only hides the dialog; the LaunchedEffect below opens the camera.
                cameraPermissionDialogState.value = null
            } else {
                // A refusal drops the pending request, so a later grant does not open the camera
                // unprompted, and shows the rationale or settings dialog instead.
                pendingOpenCamera.value = false
                CameraPermissionRequestHandler(context, cameraPermissionDialogState)(granted)
            }
        },
    )
    val tempCameraUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { success ->
            busyState.value(false)
            val capturedCameraUri = tempCameraUri.value
            if (success && capturedCameraUri != null) {
                // On cancel or failure nothing is delivered, but the busy flag is still cleared.
                onImagesPicked(listOf(capturedCameraUri))
            }
        },
    )

    // Opens the camera once a pending request gets the permission granted.
    LaunchedEffect(cameraPermissionState.status) {
        // Both checks are needed, so a status change with no pending request does not open the
        // camera.
        if (pendingOpenCamera.value && cameraPermissionState.status.isGranted) {
            pendingOpenCamera.value = false
            realOpenCamera(context, tempCameraUri, cameraLauncher, busyState)
        }
    }

    val processPickedImages = remember(busyState, onImagesPicked) {
        { uris: List<Uri> ->
            busyState.value(false)
            // An empty selection, such as a cancelled picker, only clears the busy flag.
            if (uris.isNotEmpty()) {
                onImagesPicked(uris)
            }
        }
    }
    val galleryLauncher = rememberPhotoPickerLauncher(9, onImagesSelected = processPickedImages)
    val processPickedDocuments = remember(busyState, onDocumentsPicked) {
        { uris: List<Uri> ->
            busyState.value(false)
            if (uris.isNotEmpty()) {
                onDocumentsPicked(uris)
            }
        }
    }
    val fileLauncher = rememberFilePickerLauncher(null, false, onMultipleResult = processPickedDocuments)

    // The object is created once and reads the remembered state holders, so cameraPermissionDialog
    // always returns the current dialog value.
    return remember {
        object : MediaPickerController {
            override val cameraPermissionDialog: MediaPickerCameraPermissionDialog?
                get() = cameraPermissionDialogState.value

            override fun dismissPermissionDialog() {
                cameraPermissionDialogState.value = null
            }

            /**
             * If permission is missing, the request only records intent, and the camera opens
             * later from the LaunchedEffect after a grant.
             */
            override fun openCamera() {
                if (cameraPermissionState.status.isGranted) {
                    realOpenCamera(context, tempCameraUri, cameraLauncher, busyState)
                } else {
                    pendingOpenCamera.value = true
                    cameraPermissionState.launchPermissionRequest()
                }
            }

            override fun openPhotoPicker() {
                runWithBusyFlag(busyState) { galleryLauncher() }
            }

            override fun requestCameraPermission() {
                // The dialog is cleared before re-requesting, so a grant leaves no dialog behind
                // and a refusal sets a new one.
                cameraPermissionDialogState.value = null
                pendingOpenCamera.value = true
                cameraPermissionState.launchPermissionRequest()
            }

            override fun openFilePicker() {
                runWithBusyFlag(busyState) { fileLauncher() }
            }
        }
    }
}
