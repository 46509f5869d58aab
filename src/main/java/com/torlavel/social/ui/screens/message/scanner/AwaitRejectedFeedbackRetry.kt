package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import androidx.camera.core.Camera
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

/**
 * Shows the rejection feedback for a second, then completes it and, if the camera may be
 * bound but none is active, requests a retry.
 */
internal suspend fun awaitRejectedFeedbackRetry(
    inputCoordinator: QrInputCoordinator<Uri>,
    feedback: QrFeedbackLease,
    activeCamera: AtomicReference<Camera?>,
    retryState: MutableState<QrScannerRetryState>
) {
    // The one-second delay is how long the rejection feedback stays visible.
    delay(1000L)
    // The conditions short-circuit, so the retry is checked only after this feedback is completed;
    // a stale lease stops here.
    if (
        inputCoordinator.completeFeedback(feedback) &&
        inputCoordinator.snapshot.value.canBindCamera &&
        activeCamera.get() == null
    ) {
        retryState.value = retryState.value.nextRetry()
    }
}
