/*
 * Pairs a recognition handle over a QrRecognitionLease with its input value.
 */
package com.torlavel.social.ui.screens.message.scanner

internal data class QrBoundGalleryRecognition<T : Any>(
    val recognition: QrRecognitionHandle<QrRecognitionLease>,
    val input: T
)
