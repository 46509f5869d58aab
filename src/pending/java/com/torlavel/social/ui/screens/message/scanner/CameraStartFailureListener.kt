package com.torlavel.social.ui.screens.message.scanner

import app.tasks.OnFailureListener
import java.util.concurrent.atomic.AtomicBoolean

private class CameraStartFailureListener(
    private val cancelled: AtomicBoolean,
    private val camera: QrInputCoordinator,
    private val cameraGeneration: Long,
    private val onError: (QrRecognitionHandle, Throwable) -> Unit,
    private val recognitionHandle: QrRecognitionHandle
) : OnFailureListener {
    override fun onFailure(error: Exception) {
        // Errors are reported only while not cancelled and only for the camera start that
        // registered this listener, so a stale start cannot raise an error for a newer one.
        if (!cancelled.get() && camera.cameraGeneration == cameraGeneration) {
            onError(recognitionHandle, error)
        }
    }
}
