/*
 * Decodes a QR code from a gallery image on the executing thread, then posts the result to the
 * main executor.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import android.content.Context

internal class GalleryDecodeTask(
    private val appContext: Context,
    private val gallery: QrBoundGalleryRecognition<Uri>,
    private val mainExecutor: java.util.concurrent.Executor,
    private val completeGalleryOutcome: (QrTokenState?, Throwable?) -> Unit,
    private val fallbackError: Throwable?,
    private val resultGate: QrScanResultGate
) : Runnable {
    override fun run() {
        // Any Exception from reading or decoding is caught and forwarded, so a failure still
        // produces an outcome.
        var decodeError: Exception? = null
        val rawValue = try {
            QrCodeDecoder.decodeUri(appContext, gallery.input)
        } catch (error: Exception) {
            decodeError = error
            null
        }
        // The outcome is always posted, even when both text and error are null (no image, or no QR
        // code found).
        mainExecutor.execute(
            GalleryOutcomeTask(
                decodedText = rawValue,
                completeGalleryOutcome = completeGalleryOutcome,
                error = decodeError,
                fallbackError = fallbackError,
                resultGate = resultGate,
                gallery = gallery
            )
        )
    }
}
