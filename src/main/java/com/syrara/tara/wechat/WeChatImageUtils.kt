/*
 * Helpers for building WeChat share images: parsing colors from hex or HSL, Gaussian-blurring a
 * bitmap, changing a color's alpha, choosing thumbnail dimensions per share channel, JPEG-encoding
 * with a size check, and ellipsizing text to a pixel width. hslToRgb computes two bounds from
 * saturation and lightness and asks hueToRgbChannel for each channel at hue offsets a third apart.
 * gaussianBlur works on premultiplied float copies of the pixels, blurring rows into a temp buffer
 * and then columns into the output. WECHAT_JPEG_QUALITIES lists qualities from 92 down to 46, and
 * isThumbnailSizeValid accepts encoded bytes only up to 128 KiB.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import com.torlavel.social.share.wechat.WeChatShareChannel
import java.io.ByteArrayOutputStream
import kotlin.math.exp
import kotlin.math.roundToInt

/**
 * Qualities fall by 7 or 8 per step, seven in all.
 */
val WECHAT_JPEG_QUALITIES = intArrayOf(92, 85, 78, 70, 62, 54, 46)

/** 解析 CSS hex 颜色 (#RRGGBB / #RGB) 为 ARGB int。非法输入返回 null。 */
internal fun parseHexColor(input: String): Int? {
    val hex = input.trim().removePrefix("#").let { trimmed ->
        if (trimmed.length == 3) {
            // The three-digit form doubles each digit, so "f0a" becomes "ff00aa".
            trimmed.map { "$it$it" }.joinToString("")
        } else {
            trimmed
        }
    }
    // After expansion only six digits are accepted, so inputs of four, five or more than six
    // characters return null.
    if (hex.length != 6) return null
    // Rejects any non-hex character left after the optional leading "#", so only the six or three
    // digit form parses.
    if (!hex.all { it.digitToIntOrNull(16) != null }) return null
    val r = hex.substring(0, 2).toInt(16)
    val g = hex.substring(2, 4).toInt(16)
    val b = hex.substring(4, 6).toInt(16)
    return Color.rgb(r, g, b)
}

/** HSL -> RGB (0–360 / 0-100 / 0-100) */
internal fun hslToRgb(h: Int, s: Int, l: Int): Int {
    // Hue is reduced modulo 360 before scaling, e.g. 480 gives 120 and then 0.333.
    val hNorm = ((h % 360) / 360.0)
    val sNorm = s.coerceIn(0, 100) / 100.0
    val lNorm = l.coerceIn(0, 100) / 100.0

    // Zero saturation is plain gray, e.g. lightness 50 gives 127.5, rounded to 128 per channel.
    if (sNorm == 0.0) {
        val gray = (lNorm * 255.0).roundToInt()
        return Color.rgb(gray, gray, gray)
    }

    // q and p are the upper and lower channel bounds; for s=100 and l=50, q=1.0 and p=0.0.
    val q = if (lNorm < 0.5) lNorm * (1 + sNorm) else lNorm + sNorm - lNorm * sNorm
    val p = 2 * lNorm - q

    // For h=0: red samples t=1/3 and gets q=1, green samples t=0 and gets p=0, blue wraps to t=2/3
    // and gets p=0, giving pure red.
    val r = hueToRgbChannel(p, q, hNorm + 1.0 / 3.0)
    val g = hueToRgbChannel(p, q, hNorm)
    val b = hueToRgbChannel(p, q, hNorm - 1.0 / 3.0)

    return Color.rgb(
        (r * 255.0).roundToInt(),
        (g * 255.0).roundToInt(),
        (b * 255.0).roundToInt(),
    )
}

internal fun gaussianBlur(source: Bitmap, radius: Int): Bitmap {
    // A radius of 0 returns an ARGB_8888 copy of the source without blurring.
    require(radius >= 0) { "gaussian_blur_radius_must_not_be_negative" }
    if (radius == 0) {
        return source.copy(Bitmap.Config.ARGB_8888, false)
    }

    val width = source.width
    val height = source.height
    val pixelCount = width * height
    val input = IntArray(pixelCount)
    source.getPixels(input, 0, width, 0, 0, width, height)

    // Compute 1D Gaussian kernel
    val sigma = radius / 3.0f
    // With sigma at a third of the radius, the kernel spans about three sigma each side; radius 3
    // gives sigma 1 and seven weights.
    val kernelSize = radius * 2 + 1
    val kernel = FloatArray(kernelSize)
    var kernelSum = 0.0f
    for (i in 0 until kernelSize) {
        val x = i - radius
        kernel[i] = exp(-(x * x) / (2.0f * sigma * sigma))
        kernelSum += kernel[i]
    }
    // Normalize kernel
    for (i in kernel.indices) {
        // Dividing by the sum makes the weights add to 1, so flat regions keep their brightness.
        kernel[i] /= kernelSum
    }

    // Premultiply alpha: premultipliedFloat = [r*a/255, g*a/255, b*a/255, a] per pixel
    val premul = FloatArray(pixelCount * 4)
    // Colors are weighted by alpha so transparent pixels add no color to the blur near edges.
    for (i in 0 until pixelCount) {
        val argb = input[i]
        val a = Color.alpha(argb).toFloat()
        val af = a / 255.0f
        premul[i * 4 + 0] = Color.red(argb).toFloat() * af
        premul[i * 4 + 1] = Color.green(argb).toFloat() * af
        premul[i * 4 + 2] = Color.blue(argb).toFloat() * af
        premul[i * 4 + 3] = a
    }

    // Horizontal pass
    val temp = FloatArray(pixelCount * 4)
    for (y in 0 until height) {
        for (x in 0 until width) {
            var accum0 = 0.0f
            var accum1 = 0.0f
            var accum2 = 0.0f
            var accum3 = 0.0f
            for (kx in -radius..radius) {
                // Out-of-range samples are clamped to the border pixel, repeating the edge.
                val sx = (x + kx).coerceIn(0, width - 1)
                val kVal = kernel[kx + radius]
                val idx = (y * width + sx) * 4
                accum0 += premul[idx + 0] * kVal
                accum1 += premul[idx + 1] * kVal
                accum2 += premul[idx + 2] * kVal
                accum3 += premul[idx + 3] * kVal
            }
            val outIdx = (y * width + x) * 4
            temp[outIdx + 0] = accum0
            temp[outIdx + 1] = accum1
            temp[outIdx + 2] = accum2
            temp[outIdx + 3] = accum3
        }
    }

    // Vertical pass
    val output = IntArray(pixelCount)
    // This pass reads the row-blurred temp buffer, so the two 1D passes together give the 2D blur.
    for (y in 0 until height) {
        for (x in 0 until width) {
            var accum0 = 0.0f
            var accum1 = 0.0f
            var accum2 = 0.0f
            var accum3 = 0.0f
            for (ky in -radius..radius) {
                val sy = (y + ky).coerceIn(0, height - 1)
                val kVal = kernel[ky + radius]
                val idx = (sy * width + x) * 4
                accum0 += temp[idx + 0] * kVal
                accum1 += temp[idx + 1] * kVal
                accum2 += temp[idx + 2] * kVal
                accum3 += temp[idx + 3] * kVal
            }

            // Channels are un-premultiplied by the blurred alpha fraction, e.g. accum3 127.5 gives
            // af 0.5, so accum0 100 becomes red 200.
            val a = accum3.roundToInt().coerceIn(0, 255)
            val af = accum3 / 255.0f
            output[y * width + x] = if (af > 0.0f) {
                Color.argb(
                    a,
                    (accum0 / af).roundToInt().coerceIn(0, 255),
                    (accum1 / af).roundToInt().coerceIn(0, 255),
                    (accum2 / af).roundToInt().coerceIn(0, 255),
                )
            } else {
                // Where the blurred alpha is zero, the pixel is fully transparent black.
                0
            }
        }
    }

    return Bitmap.createBitmap(output, width, height, Bitmap.Config.ARGB_8888)
}

/** 给颜色加 alpha (0–255) */
internal fun withAlpha(argb: Int, alpha: Int): Int =
    Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb))

/**
 * Friend thumbnails are 480x384; Timeline thumbnails are square at 480.
 */
internal fun getThumbnailSize(channel: WeChatShareChannel): Pair<Int, Int> =
    when (channel) {
        WeChatShareChannel.Friend -> 480 to 384
        WeChatShareChannel.Timeline -> 480 to 480
    }

internal fun hueToRgbChannel(p: Double, q: Double, t: Double): Double {
    var processedT = t
    // t is wrapped by one period in each direction before choosing a segment.
    if (processedT < 0) processedT += 1.0
    if (processedT > 1) processedT -= 1.0
    return when {
        // Rising ramp from p to q, e.g. t=1/12 is halfway between them.
        processedT < 1.0 / 6.0 -> p + (q - p) * 6.0 * processedT
        processedT < 1.0 / 2.0 -> q
        processedT < 2.0 / 3.0 -> p + (q - p) * (2.0 / 3.0 - processedT) * 6.0
        else -> p
    }
}

internal fun encodeJpeg(bitmap: Bitmap, quality: Int): ByteArray {
    val output = ByteArrayOutputStream()
    output.use {
        // check throws IllegalStateException with this message when compress returns false.
        check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
            "wechat_thumbnail_jpeg_encode_failed"
        }
        // Returning inside use still closes the stream after the bytes are copied out.
        return output.toByteArray()
    }
}

/**
 * Null, empty, or larger than 131072 bytes all count as invalid.
 */
internal fun isThumbnailSizeValid(bytes: ByteArray?): Boolean =
    bytes != null && bytes.isNotEmpty() && bytes.size <= 128 * 1024

internal fun parseColorOrDefault(default: Int, colorStr: String?): Int {
    if (colorStr == null) return default
    // Strings that Color.parseColor rejects by throwing yield the default instead.
    return runCatching { Color.parseColor(colorStr) }.getOrNull() ?: default
}

internal fun truncateWithEllipsis(value: String, paint: Paint, maxWidth: Float): String {
    // Text that already fits is returned unchanged, without an ellipsis.
    if (paint.measureText(value) <= maxWidth) return value
    val ellipsis = "..."
    var end = value
    // The loop stops at one character, so the result can still be wider than maxWidth.
    while (end.length > 1 && paint.measureText("$end$ellipsis") > maxWidth) {
        // 按 code point 安全回退，避免从 emoji surrogate pair 中间切一刀
        // 留下孤儿 high surrogate (UTF-8 编码非法序列)
        val removeCount = Character.charCount(
            end.codePointBefore(end.length),
        )
        end = end.dropLast(removeCount)
    }
    return "$end$ellipsis"
}
