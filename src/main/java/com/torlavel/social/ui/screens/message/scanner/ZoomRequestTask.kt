/*
 * Settles a finished zoom future: if it and the camera are still current, records the ratio
 * reached and clears the pending request; failures go to recordZoomFailure.
 */
package com.torlavel.social.ui.screens.message.scanner

import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.core.Camera
import java.util.concurrent.atomic.AtomicReference

private class ZoomRequestTask(
    private val zoomRequestState: AtomicReference<QrZoomRequestState>,
    private val future: ListenableFuture<Void>,
    private val activeCamera: AtomicReference<Camera?>,
    private val camera: Camera,
    private val decision: ZoomApply,
    private val recordZoomFailure: (Camera, ListenableFuture<Void>, Exception) -> Unit
) : Runnable {
    override fun run() {
        // These are identity checks, so a newer request or camera makes this result stale.
        if (zoomRequestState.get().currentRequest !== future || activeCamera.get() !== camera) return
        try {
            future.get()
            // Without a reported zoom state, the decided ratio is used.
            val ratio = camera.cameraInfo.zoomState.value?.zoomRatio
                ?: decision.ratio
            val state = zoomRequestState.get()
            val updated = if (state.currentRequest === future) {
                // A NaN or infinite ratio keeps the previously requested ratio.
                val resolved = ratio.takeIf(Float::isFinite) ?: state.requestedRatio
                state.copy(currentRequest = null, requestedRatio = resolved)
            } else {
                state
            }
            if (updated !== state) {
                zoomRequestState.set(updated)
            }
        } catch (failure: Exception) {
            recordZoomFailure(camera, future, failure)
        }
    }
}
