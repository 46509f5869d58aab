package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import androidx.camera.core.Camera
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

/**
 * Shows the recognition feedback for a second, releases the recognition's gate lease, then
 * completes the feedback and, if the camera may be bound but none is active, requests a retry.
 */
internal suspend fun awaitRecognitionFeedback(
    resultGate: QrScanResultGate,
    recognition: QrRecognitionHandle<QrRecognitionLease>,
    inputCoordinator: QrInputCoordinator<Uri>,
    feedback: QrFeedbackLease,
    activeCamera: AtomicReference<Camera?>,
    retryState: MutableState<QrScannerRetryState>
) {
    // The one-second delay is how long the recognition feedback stays visible.
    delay(1000L)
    // The gate lease is released before the feedback completes, so any retry starts with this
    // recognition already marked invalid.
    resultGate.markInvalid(recognition.gateLease)
    // Same retry rule as for rejection: feedback completed, binding allowed, and no camera active.
    if (
        inputCoordinator.completeFeedback(feedback) &&
        inputCoordinator.snapshot.value.canBindCamera &&
        activeCamera.get() == null
    ) {
        retryState.value = retryState.value.nextRetry()
    }
}
