/*
 * Reports pinch gestures as QrGesture.Pinch to the callback currently stored in feedbackCallback.
 * It does not change zoom itself.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.view.ScaleGestureDetector
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

private class PinchZoomListener(
    private val cameraRef: AtomicReference<androidx.camera.core.Camera?>,
    private val scaleHandled: AtomicBoolean,
    private val feedbackCallback: AtomicReference<(QrGesture) -> Unit>
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    /**
     * A gesture is only tracked while a camera is held, so pinches before the camera binds are
     * ignored.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = cameraRef.get() != null

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val factor = detector.scaleFactor
        // Unusable factors are rejected before scaleHandled is marked or the callback runs.
        if (factor.isNaN() || factor.isInfinite() || factor <= 0f) return false
        scaleHandled.set(true)
        feedbackCallback.get().invoke(QrGesture.Pinch(factor))
        return true
    }
}
