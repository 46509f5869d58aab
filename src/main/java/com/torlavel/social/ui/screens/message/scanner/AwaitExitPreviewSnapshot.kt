package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred

/**
 * Waits until the preview frame has been presented, detaches the preview surface,
 * waits for its release and one more frame, then runs the exit action.
 */
suspend fun awaitExitPreviewSnapshot(
    framePresented: CompletableDeferred<Unit>,
    exitPreviewSurfaceReleased: AtomicReference<CompletableDeferred<Unit>?>,
    exitAction: () -> Unit,
    exitPreviewSurfaceDetached: MutableState<Boolean>
) {
    // Detaching before the frame is presented would drop the last preview image shown during exit.
    framePresented.await()
    val surfaceReleased = CompletableDeferred<Unit>()
    // The deferred is published before the detach flag flips, so the holder of the reference can
    // complete it.
    exitPreviewSurfaceReleased.set(surfaceReleased)
    exitPreviewSurfaceDetached.value = true
    surfaceReleased.await()
    // One more frame lets the detached layout be drawn before the exit action runs.
    withFrameNanos(ExitPreviewFrameCallback)
    exitAction()
}
