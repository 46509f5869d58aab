/*
 * Reacts to the scanner screen's lifecycle. On resume it resumes the camera route, reads the
 * current camera permission and rationale into the permission state, and starts scanning when
 * permission is granted. If permission was already granted but no camera is bound, it also bumps
 * the retry state to trigger a rebind. On stop it pauses the coordinator for background; unless
 * the coordinator keeps the work, it tears down zoom, the analyzer and camera bindings, clears
 * feedback and recognition, and resets the gate.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.theme.findActivity
import java.util.concurrent.atomic.AtomicReference

internal class GalleryLifecycleObserver(
    private val inputCoordinator: QrInputCoordinator<Uri>,
    private val viewModel: QrScanViewModel,
    private val context: Context,
    private val activeCamera: AtomicReference<Camera?>,
    private val clearZoomSession: () -> Unit,
    private val resultGate: QrScanResultGate,
    private val permissionState: androidx.compose.runtime.MutableState<CameraPermissionState>,
    private val hasRequestedPermission: androidx.compose.runtime.MutableState<Boolean>,
    private val retryState: androidx.compose.runtime.MutableState<QrScannerRetryState>,
    private val analysis: androidx.compose.runtime.MutableState<ImageAnalysis?>,
    private val provider: androidx.compose.runtime.MutableState<ProcessCameraProvider?>,
    private val activeViewModelFeedback: androidx.compose.runtime.MutableState<QrFeedbackLease?>,
    private val activeViewModelRecognition: androidx.compose.runtime.MutableState<
        QrRecognitionHandle<QrRecognitionLease>?
        >
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // This is read before tryResumeCamera, so it reflects whether the route was
                // already resumed before this event.
                val routeResumed = inputCoordinator.snapshot.value.routeResumed
                val canResumeCamera = inputCoordinator.tryResumeCamera()
                viewModel.onRouteActive()
                val currentPermissionState =
                    permissionState.value.copy(hasRequested = hasRequestedPermission.value)
                val isGranted =
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                // activity holds the rationale flag and is false when the context has no activity.
                val activity =
                    context.findActivity()?.let { activity ->
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.CAMERA
                        )
                    } == true
                val latest =
                    currentPermissionState.withPermissionResult(
                        granted = isGranted,
                        shouldShowRationale = activity
                    )
                if (latest.status == CameraPermissionStatus.Granted) {
                    // The previous status is read before it is overwritten below. Because of this,
                    // a fresh grant does not bump the retry state, while a grant that was already
                    // in place and left no bound camera does.
                    val wasGranted = permissionState.value.status == CameraPermissionStatus.Granted
                    val shouldRetry =
                        wasGranted &&
                            !routeResumed &&
                            canResumeCamera &&
                            !inputCoordinator.snapshot.value.canDrainGallery &&
                            activeCamera.get() == null
                    if (shouldRetry) {
                        retryState.value = retryState.value.nextRetry()
                    }
                }
                permissionState.value = latest
                if (latest.status == CameraPermissionStatus.Granted) {
                    viewModel.onScanningStarted()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                // When retainWork is true, the camera, analyzer and gate are kept running in the
                // background.
                val pause = inputCoordinator.tryPauseForBackground()
                viewModel.onRouteInactive()
                if (!pause.retainWork) {
                    clearZoomSession()
                    analysis.value?.clearAnalyzer()
                    provider.value?.unbindAll()
                    activeViewModelFeedback.value = null
                    activeViewModelRecognition.value = null
                    resultGate.reset()
                }
            }
            else -> Unit
        }
    }
}
