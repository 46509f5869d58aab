/*
 * Handles the barcodes found in a gallery image: the first barcode's raw value is passed through
 * the result gate under the gallery recognition's lease, and the resulting token state goes to the
 * outcome callback with no error.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import com.google.mlkit.vision.barcode.common.Barcode

internal class QrGalleryBarcodeHandler(
    val runZxingFallback: (Throwable?) -> Unit,
    val completeGalleryOutcome: (QrTokenState?, Throwable?) -> Unit,
    val resultGate: QrScanResultGate,
    val gallery: QrBoundGalleryRecognition<Uri>,
) : (List<Barcode>) -> Unit {
    override fun invoke(barcodeResult: List<Barcode>) {
        val rawValue = barcodeResult.firstOrNull()?.rawValue
        // An empty list, or a first barcode without a raw value, goes to the fallback callback
        // with no error instead of reporting an outcome.
        if (rawValue == null) {
            runZxingFallback(null)
            return
        }
        val tokenState = resultGate.tryConsume(gallery.recognition.gateLease, rawValue)
        completeGalleryOutcome(tokenState, null)
    }
}
