/*
 * Pairs a recognition lease with an input of any non-null type T.
 */
package com.torlavel.social.ui.screens.message.scanner

data class QrGalleryRecognition<T : Any>(
    val lease: QrRecognitionLease,
    val input: T
)
