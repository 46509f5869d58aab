/*
 * Converts a measured scanner frame into preview coordinates and rejects it unless it lies wholly
 * inside the preview. It also supplies the transform factory that maps analysed camera frames with
 * their rotation. The frame check uses the measurement only when its epoch equals the caller's, so
 * bounds measured in an earlier layout are never reused.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.camera.view.transform.ImageProxyTransformFactory

/**
 * Maps analysed image coordinates to the output transform of the frame that produced them; the
 * rotation degrees of the ImageProxy are applied, the same as the preview does.
 */
internal val QR_IMAGE_PROXY_TRANSFORM: ImageProxyTransformFactory =
    ImageProxyTransformFactory().apply { isUsingRotationDegrees = true }

/**
 * The scanner frame in preview coordinates: the measured window bounds shifted by the preview's
 * window position. Null when the measurement is from another layout pass (epoch), the preview has
 * no size, or the frame is invalid or not inside the preview.
 */
internal fun QrBoundsValidator.validatedFrameBoundsInPreview(
    measurement: QrScannerFrameMeasurement,
    expectedEpoch: Long,
    previewLeft: Float,
    previewTop: Float,
    previewWidth: Int,
    previewHeight: Int,
): QrScannerBounds? {
    if (measurement.epoch != expectedEpoch || previewWidth <= 0 || previewHeight <= 0) return null
    val window = measurement.boundsInWindow
    // Subtracting the preview's window offset moves the frame into preview space, e.g. a window
    // left of 130 with previewLeft 30 gives a frame left of 100.
    val frame = QrScannerBounds(
        left = window.left - previewLeft,
        top = window.top - previewTop,
        right = window.right - previewLeft,
        bottom = window.bottom - previewTop,
    )
    if (!isValidBounds(frame)) return null
    // Edges are compared inclusively, so a frame whose right edge exactly equals previewWidth
    // still counts as inside.
    val insidePreview = frame.left >= 0f &&
        frame.top >= 0f &&
        frame.right <= previewWidth.toFloat() &&
        frame.bottom <= previewHeight.toFloat()
    return frame.takeIf { insidePreview }
}
