/*
 * Decodes QR text from a Bitmap or a content Uri with ZXing. A null return means no image or no
 * readable code, while other exceptions propagate to the caller.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlin.text.Charsets

internal object QrCodeDecoder {
    /**
     * Restricts decoding to QR codes, allows a slower search and inverted codes, and reads text as
     * UTF-8.
     */
    private val DECODE_HINTS = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.ALSO_INVERTED to true,
        DecodeHintType.CHARACTER_SET to Charsets.UTF_8.name()
    )

    fun decodeBitmap(bitmap: Bitmap): String? {
        // An empty bitmap has no pixels to scan.
        if (bitmap.width <= 0 || bitmap.height <= 0) return null
        // One ARGB int per pixel, read row by row with the stride equal to the width.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = MultiFormatReader()
        reader.setHints(DECODE_HINTS)
        // The three ZXing "no code" failures all map to null rather than an error.
        return try {
            reader.decodeWithState(binaryBitmap).text
        } catch (_: NotFoundException) {
            null
        } catch (_: ChecksumException) {
            null
        } catch (_: FormatException) {
            null
        } finally {
            // The reader is reset whether decoding succeeds or fails.
            reader.reset()
        }
    }

    fun decodeUri(context: Context, uri: Uri): String? {
        // Returns null when the resolver gives no stream or the stream is not a decodable image.
        context.contentResolver.openInputStream(uri)?.use { input ->
            val bitmap = BitmapFactory.decodeStream(input) ?: return null
            return try {
                decodeBitmap(bitmap)
            } finally {
                // The temporary bitmap is recycled as soon as decoding finishes.
                bitmap.recycle()
            }
        }
        return null
    }
}
