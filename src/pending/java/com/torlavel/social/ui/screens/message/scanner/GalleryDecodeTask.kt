package com.torlavel.social.ui.screens.message.scanner

import android.content.Context

private class GalleryDecodeTask(
    private val appContext: Context,
    private val gallery: QrBoundGalleryRecognition,
    private val mainExecutor: java.util.concurrent.Executor,
    private val completeGalleryOutcome: (QrBoundGalleryRecognition, QrGalleryOutcome) -> Unit,
    private val fallbackError: Throwable,
    private val resultGate: QrScanResultGate
) : Runnable {
    override fun run() {
        // Any exception from decoding is caught and forwarded, so the worker thread never dies
        // from a bad image.
        var decodeError: Exception? = null
        val rawValue = try {
            QrCodeDecoder.decodeUri(appContext, gallery.input)
        } catch (error: Exception) {
            decodeError = error
            null
        }
        // The outcome is handed to the main executor so completion and the result gate run on that
        // thread, not on this worker.
        mainExecutor.execute(
            GalleryOutcomeTask(
                rawValue = rawValue,
                completeGalleryOutcome = completeGalleryOutcome,
                failure = decodeError,
                fallbackError = fallbackError,
                resultGate = resultGate,
                gallery = gallery
            )
        )
    }
}
