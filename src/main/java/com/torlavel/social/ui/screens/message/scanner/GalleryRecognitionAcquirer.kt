package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri

/** Tries to start a gallery recognition; returns null when none can be acquired. */
internal class GalleryRecognitionAcquirer(
    private val inputCoordinator: QrInputCoordinator<Uri>
) : () -> QrGalleryRecognition<Uri>? {
    /**
     * Null means the coordinator refused the acquisition, so the caller must skip gallery
     * recognition.
     */
    override fun invoke(): QrGalleryRecognition<Uri>? =
        inputCoordinator.tryAcquireGalleryRecognition()
}
