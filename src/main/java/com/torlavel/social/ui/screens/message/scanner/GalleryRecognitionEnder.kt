package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri

/** Ends the recognition held by the given gallery recognition's lease. */
internal class GalleryRecognitionEnder(
    private val inputCoordinator: QrInputCoordinator<Uri>
) : (QrGalleryRecognition<Uri>) -> Unit {
    override fun invoke(
        recognition: QrGalleryRecognition<Uri>
    ) {
        // Only the lease is passed on; the coordinator ends the recognition that this lease holds.
        inputCoordinator.endRecognition(recognition.lease)
    }
}
