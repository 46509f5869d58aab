/*
 * Works as a Coil transformation in four steps. transform scales the input down, copies its pixels
 * into an int array, runs pairs of horizontal and vertical boxBlur passes over it, and writes the
 * result into a mutable copy. transform owns both arrays and swaps their roles inside each pass
 * pair, so the final pixels always end up back in the first array.
 */
package com.torlavel.social.utils

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max

/**
 * Blurs a bitmap in software for devices without RenderEffect: the bitmap is shrunk by
 * [downscaleFactor], blurred by [passCount] box-blur passes (which approach a Gaussian) of the
 * scaled radius, and returned at that reduced size for the image to scale up.
 */
class SoftwareGaussianBlur(
    private val radiusPx: Int,
    private val scale: BackgroundImageScale,
    private val downscaleFactor: Int,
    private val passCount: Int,
) : Transformation {

    /**
     * Coil caches transformed images by this key, so each constructor setting is part of it and
     * different settings never share a cached result.
     */
    override val cacheKey: String = "SoftwareGaussianBlur(r=$radiusPx,s=$scale,d=$downscaleFactor,p=$passCount)"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // The factor and both sizes are kept at 1 or more; for example, a 1000x600 input at factor
        // 4 becomes 250x150.
        val factor = max(1, downscaleFactor)
        val width = max(1, input.width / factor)
        val height = max(1, input.height / factor)
        val small = Bitmap.createScaledBitmap(input, width, height, true)
        // The radius shrinks with the image: 25 px at factor 4 gives 6. At 3 px it gives 0, and
        // the scaled bitmap is returned unblurred.
        val radius = radiusPx / factor
        if (radius < 1) return small
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        // Each repeat blurs rows from pixels into buffer and then columns from buffer back into
        // pixels, so pixels holds the result after every pass.
        repeat(max(1, passCount)) {
            boxBlur(pixels, buffer, width, height, radius, horizontal = true)
            boxBlur(buffer, pixels, width, height, radius, horizontal = false)
        }
        // setPixels needs a mutable bitmap, so a mutable ARGB_8888 copy of the scaled bitmap
        // receives the blurred pixels.
        val output = small.copy(Bitmap.Config.ARGB_8888, true)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** One running-sum box blur along rows or columns, edges clamped. */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // The window holds 2*radius+1 pixels (13 for radius 6), and each channel sum is divided by
        // it with truncation.
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            // Indices are clamped, so positions beyond an edge repeat the first or last pixel of
            // the line.
            fun at(i: Int): Int {
                val p = i.coerceIn(0, length - 1)
                return if (horizontal) line * width + p else p * width + line
            }
            var a = 0; var r = 0; var g = 0; var b = 0
            // The sums start with the window centred on position 0.
            for (i in -radius..radius) {
                val c = src[at(i)]
                // ushr keeps the alpha byte non-negative; the other channels are masked to 0..255.
                a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
            }
            for (i in 0 until length) {
                dst[at(i)] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                // After position i is written, the pixel at i-radius leaves the window and the one
                // at i+radius+1 enters it, centring the sums on i+1. Each step costs the same work
                // whatever the radius.
                val out = src[at(i - radius)]
                val inc = src[at(i + radius + 1)]
                a += (inc ushr 24) - (out ushr 24)
                r += ((inc shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inc shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inc and 0xFF) - (out and 0xFF)
            }
        }
    }
}
