/*
 * Blurs a Coil image by shrinking it with filtering and then scaling it back to its original size.
 */
package com.torlavel.social.utils

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max

/**
 * 图片模糊/降采样变换。
 *
 * [downscaleDivisor] 表示缩小因子，最小为 2（即缩小到原来的一半）。
 * 实现方式是双线性插值缩小后再放大，模拟轻量模糊效果。
 */
class DownscaleTransformation(
    val downscaleDivisor: Int,
    override val cacheKey: String,
) : Transformation {

    init {
        require(downscaleDivisor >= 2) { "downscaleDivisor must be at least 2" }
    }

    override suspend fun transform(
        bitmap: Bitmap,
        options: Size
    ): Bitmap {
        val srcWidth = bitmap.width
        val srcHeight = bitmap.height
        // Images one pixel wide or tall are returned unchanged.
        if (srcWidth <= 1 || srcHeight <= 1) return bitmap

        // For example, 1000x600 with a divisor of 4 becomes 250x150. The max(1, …) stops a
        // dimension from reaching 0 when the divisor is larger than the side.
        val dstWidth = max(1, srcWidth / downscaleDivisor)
        val dstHeight = max(1, srcHeight / downscaleDivisor)

        val downscaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)
        // 放大回原始尺寸，产生模糊视觉效果
        val upscaled = Bitmap.createScaledBitmap(downscaled, srcWidth, srcHeight, true)
        // The intermediate bitmap is recycled only if it is a separate object from the input. The
        // input bitmap itself is never recycled here.
        if (downscaled != bitmap) {
            downscaled.recycle()
        }
        return upscaled
    }
}
