/*
 * Finishes a gallery recognition: any decoded text is offered to the result gate under the
 * recognition's gate lease, then the token and error are reported.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import kotlin.jvm.internal.Ref

internal class GalleryOutcomeTask(
    private val decodedText: String?,
    private val completeGalleryOutcome: (QrTokenState?, Throwable?) -> Unit,
    private val fallbackError: Throwable?,
    private val error: Throwable?,
    private val resultGate: QrScanResultGate,
    private val gallery: QrBoundGalleryRecognition<Uri>
) : Runnable {
    override fun run() {
        // Null text skips the gate entirely and reports a null token.
        val token = decodedText?.let { text ->
            resultGate.tryConsume(gallery.recognition.gateLease, text)
        }
        // fallbackError takes precedence over error when both are set.
        completeGalleryOutcome(token, fallbackError ?: error)
    }
}
