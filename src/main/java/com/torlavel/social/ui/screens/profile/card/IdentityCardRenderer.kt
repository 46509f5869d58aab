/*
 * Draws an identity card image onto a 1080×1584 offscreen bitmap and returns it as PNG bytes.
 * renderCardPng checks the QR link, fills the background, then calls the draw helpers back to
 * front: glow border, avatar ring, name and ID pill, QR code, secondary avatar badge and brand
 * footer. Each later layer paints over the earlier ones. All helpers share one Paint, and most
 * call resetPaint first so settings from the previous layer do not carry over. Positions come from
 * IdentityCardLayout frames in baseline units, multiplied by CARD_SCALE and offset by the card's
 * top-left corner.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min

// Scale from baseline layout units to output pixels.
private const val CARD_SCALE = 1.5538461f

object IdentityCardRenderer {
    /**
     * Either avatar may be null and then gets a flat fallback circle. A null typeface falls back
     * to a bold or normal default. The brand bitmaps are required.
     */
    fun renderCardPng(
        content: IdentityCardContent,
        avatarBitmap: Bitmap?,
        secondaryAvatarBitmap: Bitmap?,
        brandAvatar: Bitmap,
        brandWordmark: Bitmap,
        bodyTypeface: Typeface?,
        titleTypeface: Typeface?
    ): ByteArray {
        // A null, empty or whitespace-only qrUrl throws IllegalArgumentException before any bitmap
        // is allocated. Otherwise the trimmed value is used.
        val qrUrl = requireNotNull(content.qrUrl?.trim()?.takeIf { it.isNotEmpty() }) {
            "Identity card QR URL must not be blank"
        }
        // The finally block below recycles this bitmap on both success and failure, so the caller
        // only ever receives the copied PNG bytes.
        val bitmap = Bitmap.createBitmap(1080, 1584, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap)
            canvas.drawColor(0xFF111111.toInt())
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Centers a 1394.0511-tall block vertically: (1584 - 1394.0511) / 2 ≈ 94.97. The card
            // rectangle itself is 808 wide and 1191.38 tall, ending near y = 1286.36.
            val cardTop = (1584 - 1394.0511f) / 2f
            val cardRect = RectF(136f, cardTop, 944f, cardTop + 1191.3845f)
            val palette = IdentityCardPalette.buildPalette(content.taraColorHexes)

            // Order matters: each step draws over the previous one, and the glow fill must come
            // before the opaque card body drawn inside drawGlowBorder.
            drawGlowBorder(canvas, paint, cardRect, palette)
            drawAvatarRing(canvas, paint, content, avatarBitmap, cardRect)
            drawNameAndId(canvas, paint, content, titleTypeface, bodyTypeface, cardRect)
            drawQrBlock(canvas, paint, qrUrl, cardRect)
            drawSecondaryAvatarBadge(canvas, paint, secondaryAvatarBitmap, cardRect)
            drawBrandFooter(canvas, paint, cardRect, brandAvatar, brandWordmark, palette.glowEndArgb)

            // A failed PNG compression throws IllegalStateException from check rather than
            // returning empty bytes.
            return ByteArrayOutputStream().use { output ->
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                output.toByteArray()
            }
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * Builds the card frame in layers. First a blurred gradient fill and a stroke that spill
     * outside the card. Then an opaque fill covers their inside, so only the outer halo remains.
     * Next comes a soft inner beam clipped to the card. Last is a thin gradient border.
     */
    private fun drawGlowBorder(
        canvas: Canvas,
        paint: Paint,
        cardRect: RectF,
        palette: IdentityCardResolvedPalette
    ) {
        val outerRadius = 112f
        val glowShader = android.graphics.LinearGradient(
            cardRect.right,
            cardRect.top,
            cardRect.left,
            cardRect.bottom,
            intArrayOf(palette.glowStartArgb, palette.glowEndArgb),
            null,
            Shader.TileMode.CLAMP
        )
        resetPaint(paint)
        paint.shader = glowShader
        // The blur mask spreads the gradient fill beyond cardRect, producing the outer glow.
        paint.maskFilter = BlurMaskFilter(30.933332f, BlurMaskFilter.Blur.NORMAL)
        canvas.drawRoundRect(cardRect, outerRadius, outerRadius, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5.333333f
        paint.shader = null
        paint.color = palette.glowStartArgb
        canvas.drawRoundRect(cardRect, outerRadius, outerRadius, paint)

        // This opaque fill hides the blurred glow inside the card, leaving it visible only around
        // the edges.
        resetPaint(paint)
        paint.color = 0xFF111111.toInt()
        canvas.drawRoundRect(cardRect, outerRadius, outerRadius, paint)

        // Keeps each border color's RGB but sets alpha to 61 of 255, about 24% opacity, so the
        // beam is faint. LinearGradient with null positions needs at least two colors.
        val innerBeamColors = IdentityCardPalette.ensureGradientStops(palette.borderArgb).map { color ->
            Color.argb(
                61,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        }.toIntArray()
        resetPaint(paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 30f
        paint.shader = android.graphics.LinearGradient(
            cardRect.right,
            cardRect.top,
            cardRect.left,
            cardRect.bottom,
            innerBeamColors,
            null,
            Shader.TileMode.CLAMP
        )
        paint.maskFilter = BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL)

        val clipPath = Path().apply {
            addRoundRect(cardRect, outerRadius, outerRadius, Path.Direction.CW)
        }
        // Clipping to the card's rounded shape cuts off the half of the blurred beam that would
        // fall outside the card.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        // With a 15 inset and a 30-wide stroke, the stroke spans from the card edge to 30 px
        // inside it. The radius shrinks by the same 15 to stay concentric.
        val innerBeamRect = RectF(cardRect).apply { inset(15f, 15f) }
        val innerRadius = (outerRadius - 15f).coerceAtLeast(0f)
        canvas.drawRoundRect(innerBeamRect, innerRadius, innerRadius, paint)
        canvas.restoreToCount(saveCount)

        resetPaint(paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2.6666665f
        paint.shader = android.graphics.LinearGradient(
            cardRect.right,
            cardRect.top,
            cardRect.left,
            cardRect.bottom,
            IdentityCardPalette.ensureGradientStops(palette.borderArgb).toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
        // Insetting by half the stroke width keeps the whole 2.67-px stroke inside cardRect
        // instead of straddling its edge.
        val borderInset = paint.strokeWidth / 2f
        val borderRect = RectF(cardRect).apply { inset(borderInset, borderInset) }
        canvas.drawRoundRect(
            borderRect,
            (outerRadius - borderInset).coerceAtLeast(0f),
            (outerRadius - borderInset).coerceAtLeast(0f),
            paint
        )
        resetPaint(paint)
    }

    /**
     * Draws a gradient ring around the main avatar and then the circular avatar itself. It builds
     * the palette again from the same content.
     */
    private fun drawAvatarRing(
        canvas: Canvas,
        paint: Paint,
        content: IdentityCardContent,
        avatarBitmap: Bitmap?,
        cardRect: RectF
    ) {
        val ringFrame = IdentityCardLayout.avatarRingFrame
        val ringRect = RectF(
            cardRect.left + ringFrame.x * CARD_SCALE,
            cardRect.top + ringFrame.y * CARD_SCALE,
            cardRect.left + (ringFrame.x + ringFrame.width) * CARD_SCALE,
            cardRect.top + (ringFrame.y + ringFrame.height) * CARD_SCALE
        )
        val palette = IdentityCardPalette.buildPalette(content.taraColorHexes)

        resetPaint(paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5.333333f
        // The gradient axis runs diagonally across the ring, from 21%/11% to 80%/93% of its
        // bounds.
        paint.shader = android.graphics.LinearGradient(
            ringRect.left + ringRect.width() * 0.21f,
            ringRect.top + ringRect.height() * 0.11f,
            ringRect.left + ringRect.width() * 0.80f,
            ringRect.top + ringRect.height() * 0.93f,
            IdentityCardPalette.ensureGradientStops(palette.originalArgb).toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
        // Subtracting half the stroke width keeps the ring's outer edge on ringRect.
        val radius = ringRect.width() / 2f - paint.strokeWidth / 2f
        canvas.drawCircle(ringRect.centerX(), ringRect.centerY(), radius, paint)

        val avatarFrame = IdentityCardLayout.avatarFrame
        drawCircleAvatar(
            canvas = canvas,
            bitmap = avatarBitmap,
            cx = cardRect.left + (avatarFrame.x + avatarFrame.width / 2f) * CARD_SCALE,
            cy = cardRect.top + (avatarFrame.y + avatarFrame.height / 2f) * CARD_SCALE,
            radius = avatarFrame.width * CARD_SCALE / 2f,
            fallbackColor = 0xFF2C2A2E.toInt(),
            paint = paint
        )
    }

    /**
     * Does not call resetPaint. It depends on drawCircleAvatar having just reset the paint, so
     * shader and style are clear.
     */
    private fun drawNameAndId(
        canvas: Canvas,
        paint: Paint,
        content: IdentityCardContent,
        titleTypeface: Typeface?,
        bodyTypeface: Typeface?,
        cardRect: RectF
    ) {
        paint.color = 0xE6FFFFFF.toInt()
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = titleTypeface ?: Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textSize = 74.666664f
        val nameFrame = IdentityCardLayout.nameFrame
        drawFittedText(
            canvas = canvas,
            text = content.nickname,
            left = cardRect.left + nameFrame.x * CARD_SCALE,
            top = cardRect.top + nameFrame.y * CARD_SCALE,
            width = nameFrame.width * CARD_SCALE,
            height = nameFrame.height * CARD_SCALE,
            paint = paint,
            minScale = 0.55f
        )

        val primaryPillFrame = IdentityCardLayout.idPillFrame
        val pillRect = RectF(
            cardRect.left + primaryPillFrame.x * CARD_SCALE,
            cardRect.top + primaryPillFrame.y * CARD_SCALE,
            cardRect.left + (primaryPillFrame.x + primaryPillFrame.width) * CARD_SCALE,
            cardRect.top + (primaryPillFrame.y + primaryPillFrame.height) * CARD_SCALE
        )
        // A 10%-alpha white pill with radius equal to half its height, which gives fully rounded
        // ends.
        paint.color = 0x1AFFFFFF
        val pillRadius = pillRect.height() / 2f
        canvas.drawRoundRect(pillRect, pillRadius, pillRadius, paint)
        paint.color = 0xE6FFFFFF.toInt()
        paint.typeface = bodyTypeface ?: Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.textSize = 34.666664f
        // A blank taraNumber shows a dash instead of an empty label.
        val idText = "Tara号：${content.taraNumber.takeIf { it.isNotBlank() } ?: "—"}"
        // minScale 1 means the ID text is never shrunk; if it is too long it simply extends past
        // the pill.
        drawFittedText(canvas, idText, pillRect.left, pillRect.top, pillRect.width(), pillRect.height(), paint, 1f)
    }

    /**
     * Generates a QR bitmap for the link, draws it at its frame's top-left corner, and recycles it
     * immediately.
     */
    private fun drawQrBlock(
        canvas: Canvas,
        paint: Paint,
        qrUrl: String,
        cardRect: RectF
    ) {
        val qrFrame = IdentityCardLayout.qrFrame
        // The QR bitmap is sized to the frame width in output pixels. The call passes no separate
        // height.
        val qrBitmap = QrCodeGenerator.generate((qrFrame.width * CARD_SCALE).toInt(), qrUrl)
        try {
            canvas.drawBitmap(
                qrBitmap,
                cardRect.left + qrFrame.x * CARD_SCALE,
                cardRect.top + qrFrame.y * CARD_SCALE,
                paint
            )
        } finally {
            qrBitmap.recycle()
        }
    }

    /**
     * Draws a dark badge disc with a white ring, then the secondary avatar centered in its own
     * frame on top.
     */
    private fun drawSecondaryAvatarBadge(
        canvas: Canvas,
        paint: Paint,
        secondaryAvatarBitmap: Bitmap?,
        cardRect: RectF
    ) {
        val badgeFrame = IdentityCardLayout.secondaryAvatarBadgeFrame
        val centerX = cardRect.left + (badgeFrame.x + badgeFrame.width / 2f) * CARD_SCALE
        val centerY = cardRect.top + (badgeFrame.y + badgeFrame.height / 2f) * CARD_SCALE
        val badgeRadius = badgeFrame.width * CARD_SCALE / 2f

        resetPaint(paint)
        paint.color = 0xFF242424.toInt()
        canvas.drawCircle(centerX, centerY, badgeRadius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 7.9999995f
        paint.color = Color.WHITE
        // Insetting by half of the 8-px stroke keeps the white ring inside the badge disc.
        canvas.drawCircle(centerX, centerY, badgeRadius - paint.strokeWidth / 2f, paint)

        val avatarFrame = IdentityCardLayout.secondaryAvatarFrame
        drawCircleAvatar(
            canvas = canvas,
            bitmap = secondaryAvatarBitmap,
            cx = cardRect.left + (avatarFrame.x + avatarFrame.width / 2f) * CARD_SCALE,
            cy = cardRect.top + (avatarFrame.y + avatarFrame.height / 2f) * CARD_SCALE,
            radius = avatarFrame.width * CARD_SCALE / 2f,
            fallbackColor = 0xFF242424.toInt(),
            paint = paint
        )
    }

    /**
     * Centers the brand avatar and wordmark horizontally 96 px below the card, over a soft glow.
     */
    private fun drawBrandFooter(
        canvas: Canvas,
        paint: Paint,
        cardRect: RectF,
        avatarBitmap: Bitmap,
        wordmarkBitmap: Bitmap,
        brandEndColor: Int
    ) {
        val footerTop = cardRect.bottom + 96f
        // 256 is the footer's total width: avatar 74.67 + gap 26.67 + wordmark 154.67. So
        // footerLeft is (1080 - 256) / 2 = 412.
        val footerLeft = (1080 - 256f) / 2f
        drawBrandFooterGlow(canvas, paint, cardRect.bottom, brandEndColor)

        resetPaint(paint)
        val avatarRect = RectF(footerLeft, footerTop, footerLeft + 74.666664f, footerTop + 74.666664f)

        // Crop the brand avatar to its non-transparent pixels.
        var minX = avatarBitmap.width
        var minY = avatarBitmap.height
        // The starting values form an empty box. If every pixel is transparent, maxX stays -1
        // below minX and the full bitmap is used.
        var maxX = -1
        var maxY = -1
        for (y in 0 until avatarBitmap.height) {
            for (x in 0 until avatarBitmap.width) {
                if (Color.alpha(avatarBitmap.getPixel(x, y)) != 0) {
                    minX = min(minX, x)
                    minY = min(minY, y)
                    maxX = max(maxX, x)
                    maxY = max(maxY, y)
                }
            }
        }
        // The bounding box is inclusive, so +1 turns it into Rect's exclusive right/bottom. A
        // single opaque pixel at (3, 5) gives Rect(3, 5, 4, 6).
        val avatarSource = if (maxX >= minX && maxY >= minY) {
            Rect(minX, minY, maxX + 1, maxY + 1)
        } else {
            Rect(0, 0, avatarBitmap.width, avatarBitmap.height)
        }
        canvas.drawBitmap(
            avatarBitmap,
            avatarSource,
            avatarRect,
            paint
        )
        // The wordmark sits 26.67 px right of the avatar and 5.33 px lower. It is stretched to
        // 154.67×64 whatever its own size.
        val wordmarkLeft = avatarRect.right + 26.666668f
        val wordmarkTop = footerTop + 5.333332f
        canvas.drawBitmap(
            wordmarkBitmap,
            null,
            RectF(
                wordmarkLeft,
                wordmarkTop,
                wordmarkLeft + 154.66667f,
                wordmarkTop + 64f
            ),
            paint
        )
    }

    /**
     * Draws the bitmap center-cropped to a square and clipped to a circle. A null bitmap gives a
     * filled circle in fallbackColor instead.
     */
    private fun drawCircleAvatar(
        canvas: Canvas,
        bitmap: Bitmap?,
        cx: Float,
        cy: Float,
        radius: Float,
        fallbackColor: Int,
        paint: Paint
    ) {
        resetPaint(paint)
        if (bitmap == null) {
            paint.color = fallbackColor
            canvas.drawCircle(cx, cy, radius, paint)
            return
        }
        // Takes the largest centered square. For a 300×200 bitmap, size = 200, left = 50, top = 0.
        val size = min(bitmap.width, bitmap.height)
        val left = ((bitmap.width - size) / 2)
        val top = ((bitmap.height - size) / 2)
        val target = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        val saveCount = canvas.save()
        // The circular clip is undone by restoreToCount, so later drawing is not clipped.
        canvas.clipPath(Path().apply { addCircle(cx, cy, radius, Path.Direction.CW) })
        canvas.drawBitmap(
            bitmap,
            android.graphics.Rect(left, top, left + size, top + size),
            target,
            paint
        )
        canvas.restoreToCount(saveCount)
    }

    /**
     * Draws text centered in a box. It shrinks the text size proportionally when the text is too
     * wide, but never below minScale of the original size. It then restores the paint's size.
     */
    private fun drawFittedText(
        canvas: Canvas,
        text: String,
        left: Float,
        top: Float,
        width: Float,
        height: Float,
        paint: Paint,
        minScale: Float
    ) {
        val originalSize = paint.textSize
        val measured = paint.measureText(text)
        if (measured > width && measured > 0f) {
            // Example: size 74.67, measured 400, width 300 gives 74.67 × 300 / 400 = 56. If
            // measured were 1000, the result 22.4 would be raised to the floor 0.55 × 74.67 ≈
            // 41.07, and the text would overflow.
            val nextSize = (originalSize * width / measured)
                .coerceAtLeast(originalSize * minScale.coerceIn(0f, 1f))
            paint.textSize = nextSize
        }
        val metrics = paint.fontMetrics
        // The ascent is negative, so subtracting half of ascent + descent centers the glyphs
        // vertically on the box middle.
        val baseline = top + height / 2f - (metrics.ascent + metrics.descent) / 2f
        canvas.drawText(text, left + width / 2f, baseline, paint)
        // Restoring the size lets callers reuse the paint's size for later text.
        paint.textSize = originalSize
    }

    /**
     * Paints a faint radial glow in the brand color centered at (540, 1664), below the bitmap's
     * bottom edge, so only its upper part shows.
     */
    private fun drawBrandFooterGlow(
        canvas: Canvas,
        paint: Paint,
        cardBottom: Float,
        brandEndColor: Int
    ) {
        val radius = 512f
        // Squash the glow vertically so its top edge reaches the card bottom.
        val scaleY = (1664f - cardBottom) / radius
        resetPaint(paint)
        paint.shader = RadialGradient(
            540f,
            1664f,
            radius,
            intArrayOf(
                Color.argb(
                    35,
                    Color.red(brandEndColor),
                    Color.green(brandEndColor),
                    Color.blue(brandEndColor)
                ),
                Color.argb(
                    16,
                    Color.red(brandEndColor),
                    Color.green(brandEndColor),
                    Color.blue(brandEndColor)
                ),
                Color.TRANSPARENT
            ),
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP
        )
        val saveCount = canvas.save()
        // With the card bottom near 1286.36, scaleY = (1664 - 1286.36) / 512 ≈ 0.738. The 512
        // radius is squashed to about 378 px vertically, reaching up to the card bottom.
        canvas.scale(1f, scaleY, 540f, 1664f)
        canvas.drawCircle(540f, 1664f, radius, paint)
        canvas.restoreToCount(saveCount)
        resetPaint(paint)
    }

    /**
     * Clears shader, mask filter, text settings and color back to defaults, and restores
     * anti-aliasing and fill style.
     */
    private fun resetPaint(paint: Paint) {
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }
}
