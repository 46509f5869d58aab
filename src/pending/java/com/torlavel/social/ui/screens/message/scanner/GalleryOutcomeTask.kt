package com.torlavel.social.ui.screens.message.scanner

import kotlin.jvm.internal.Ref

private class GalleryOutcomeTask(
    private val decodedText: String?,
    private val completeGalleryOutcome: (QrTokenState?, Throwable?) -> Unit,
    private val fallbackError: Ref.ObjectRef<Throwable?>,
    private val error: Throwable?,
    private val resultGate: QrScanResultGate,
    private val gallery: QrBoundGalleryRecognition
) : Runnable {
    override fun run() {
        // The gate is only consulted when text was decoded; otherwise the token stays null.
        val token = decodedText?.let { text ->
            resultGate.tryConsume(gallery.recognition.gateLease, text)
        }
        // A recorded fallback error takes precedence over the passed error.
        completeGalleryOutcome(token, fallbackError.element ?: error)
    }
}
