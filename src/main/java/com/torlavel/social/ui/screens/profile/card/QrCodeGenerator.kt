/*
 * Renders a payload as a square bitmap of soft white dots laid out as a QR code. generate trims
 * and checks its input and gets one bit per module from buildAztecMatrix. It then sizes the
 * modules so that the code plus 1.4 modules of margin on each side fills sizePx. A circle is drawn
 * for each dark module outside the three 7×7 corner finder areas, and drawDotCutout redraws each
 * of those areas as a ring around a center dot. A blank payload or a non-positive size throws
 * IllegalArgumentException.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

internal object QrCodeGenerator {

    fun generate(
        sizePx: Int,
        rawPayload: String,
    ): Bitmap {
        // Trimming first makes a whitespace-only payload fail the check below.
        val payload = rawPayload.trim()
        require(payload.isNotEmpty()) { "QR payload must not be blank" }
        require(sizePx > 0) { "QR size must be positive" }

        val bits = buildAztecMatrix(payload)

        // A new ARGB_8888 bitmap starts fully transparent, so only the drawn dots show.
        val output = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(dotAlpha, 255, 255, 255)
        }
        // A 21-module code at 300 px gives 300 / 23.8 ≈ 12.61 px per module, a margin of about
        // 17.65 px and a dot radius of about 4.03 px.
        val moduleSize = sizePx / (bits.width + (quietModules * 2f))
        val margin = moduleSize * quietModules
        val dotRadius = moduleSize * dotRatio / 2f

        for (y in 0 until bits.height) {
            for (x in 0 until bits.width) {
                if (!bits.get(x, y) || isReservedFinderModule(x, y, bits.width, bits.height)) continue
                val centerX = (x + 0.5f) * moduleSize + margin
                val centerY = (y + 0.5f) * moduleSize + margin
                canvas.drawCircle(centerX, centerY, dotRadius, paint)
            }
        }

        // Each center sits 3.5 modules in from the edges, at the middle of a 7-module finder, in
        // the top-left, top-right and bottom-left corners.
        drawDotCutout(
            x = 3.5f,
            y = 3.5f,
            moduleSize = moduleSize,
            margin = margin,
            canvas = canvas,
            paint = paint,
        )
        drawDotCutout(
            x = bits.width - 3.5f,
            y = 3.5f,
            moduleSize = moduleSize,
            margin = margin,
            canvas = canvas,
            paint = paint,
        )
        drawDotCutout(
            x = 3.5f,
            y = bits.height - 3.5f,
            moduleSize = moduleSize,
            margin = margin,
            canvas = canvas,
            paint = paint,
        )

        return output
    }

    // Encodes the payload and copies its modules into a bit matrix, scaled and padded by the margin hint.
    private fun buildAztecMatrix(payload: String): BitMatrix {
        QRCodeWriter()
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 0,
            EncodeHintType.CHARACTER_SET to Charsets.UTF_8.name(),
        )
        if (payload.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        var errorCorrection = ErrorCorrectionLevel.L
        var quietZone = 4
        // The toString of ErrorCorrectionLevel.H is its name, so valueOf returns H. The margin
        // hint likewise parses to 0.
        if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            errorCorrection = ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION].toString())
        }
        if (hints.containsKey(EncodeHintType.MARGIN)) {
            quietZone = hints[EncodeHintType.MARGIN].toString().toInt()
        }
        val input = Encoder.encode(payload, errorCorrection, hints).matrix
            ?: throw IllegalStateException()
        val inputWidth = input.width
        val inputHeight = input.height
        // With a quiet zone of 0, qrWidth equals the encoded width, the output matches it and
        // multiple is 1, so each module maps to exactly one bit.
        val qrWidth = inputWidth + quietZone * 2
        val qrHeight = inputHeight + quietZone * 2
        val outputWidth = maxOf(1, qrWidth)
        val outputHeight = maxOf(1, qrHeight)
        val multiple = minOf(outputWidth / qrWidth, outputHeight / qrHeight)
        val leftPadding = (outputWidth - inputWidth * multiple) / 2
        var outputY = (outputHeight - inputHeight * multiple) / 2
        val output = BitMatrix(outputWidth, outputHeight)
        for (inputY in 0 until inputHeight) {
            var outputX = leftPadding
            for (inputX in 0 until inputWidth) {
                // ByteMatrix stores 1 for a dark module.
                if (input[inputX, inputY] == 1.toByte()) {
                    output.setRegion(outputX, outputY, multiple, multiple)
                }
                outputX += multiple
            }
            outputY += multiple
        }
        return output
    }

    private fun drawDotCutout(
        x: Float,
        y: Float,
        moduleSize: Float,
        margin: Float,
        canvas: Canvas,
        paint: Paint,
    ) {
        val centerX = x * moduleSize + margin
        val centerY = y * moduleSize + margin
        paint.color = Color.argb(dotAlpha, 255, 255, 255)
        // Draws a full disk 3.5 modules wide in radius, then CLEAR makes the bitmap transparent
        // inside radius 2.5. The xfermode is then reset and a 1.5-module center dot is drawn. The
        // clear has to come between the two fills, or it would erase the dot.
        canvas.drawCircle(centerX, centerY, moduleSize * 3.5f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawCircle(centerX, centerY, moduleSize * 2.5f, paint)
        paint.xfermode = null
        canvas.drawCircle(centerX, centerY, moduleSize * 1.5f, paint)
    }

    /**
     * These set the margin in modules on each side, the dot alpha out of 255, and the dot diameter
     * as a fraction of a module.
     */
    const val quietModules = 1.4f
    const val dotAlpha = 230
    const val dotRatio = 0.64f
}

/**
 * True inside the 7×7 squares at the top-left, top-right and bottom-left corners, where QR finder
 * patterns sit. The bottom-right corner has none.
 */
private fun isReservedFinderModule(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
): Boolean = (y < 7 && x < 7) ||
    (y < 7 && x >= width - 7) ||
    (y >= height - 7 && x < 7)
