/*
 * Forwards a camera start failure to onError, but only while the start is still current.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import java.util.concurrent.atomic.AtomicBoolean

internal class CameraStartFailureListener(
    private val cancelled: AtomicBoolean,
    private val camera: QrInputCoordinator<Uri>,
    private val cameraGeneration: Long,
    private val onError: (QrRecognitionHandle<QrRecognitionLease>, Throwable) -> Unit,
    private val recognitionHandle: QrRecognitionHandle<QrRecognitionLease>
) : OnFailureListener {
    override fun onFailure(error: Exception) {
        // Stale failures are dropped: either the start was cancelled, or the coordinator has moved
        // past the generation captured at construction.
        if (!cancelled.get() && camera.cameraGeneration == cameraGeneration) {
            onError(recognitionHandle, error)
        }
    }
}
