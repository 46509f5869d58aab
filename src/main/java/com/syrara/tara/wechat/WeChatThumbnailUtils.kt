/*
 * Renders a drawable into a bitmap sized for a WeChat share channel, with a black background,
 * using either cover or fit scaling. It then asks the caller-supplied encoder for each quality in
 * WECHAT_JPEG_QUALITIES order and returns the first result that is non-empty and within the byte
 * cap. The bitmap is created and recycled inside one call. The object also holds share constants
 * and a helper that masks secrets for logging.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.torlavel.social.share.wechat.WeChatShareChannel

internal object WeChatThumbnailUtils {

    /**
     * Keeps only the last six characters behind a *** prefix, so "abcdefghij" becomes "***efghij".
     * Values of six or fewer characters stay whole after the prefix, and null gives the literal
     * "null".
     */
    fun maskSecret(value: String?): String = value?.takeLast(6)?.let { "***$it" } ?: "null"

    fun renderThumbnail(
        drawable: Drawable,
        channel: WeChatShareChannel,
        jpegEncoder: (Bitmap, Int) -> ByteArray?,
        maxBytes: Int = WECHAT_THUMBNAIL_MAX_BYTES,
        scaleMode: WeChatThumbnailScaleMode = WeChatThumbnailScaleMode.FitCenter,
    ): ByteArray? {
        val (width, height) = getThumbnailSize(channel)
        // The bitmap lives only for this call and the finally block recycles it, so the encoder
        // must not keep a reference to it.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        return try {
            // The opaque black fill makes areas the drawable leaves uncovered, such as FitCenter
            // bands or transparent pixels, encode as black.
            bitmap.eraseColor(0xFF000000.toInt())
            when (scaleMode) {
                WeChatThumbnailScaleMode.CenterCrop -> {
                    val canvas = Canvas(bitmap)
                    val intrinsicWidth = drawable.intrinsicWidth
                    val intrinsicHeight = drawable.intrinsicHeight
                    // Drawables with no intrinsic size, such as color drawables that report -1,
                    // are stretched over the whole bitmap.
                    if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                        drawable.setBounds(0, 0, width, height)
                        drawable.draw(canvas)
                    } else {
                        val widthFloat = intrinsicWidth.toFloat()
                        val heightFloat = intrinsicHeight.toFloat()
                        // The larger ratio makes the image cover the bitmap, and the overflow is
                        // centered and clipped. For example, 200x100 into 100x100 gives scale 1.0,
                        // a 200x100 draw size and left -50.
                        val scale = maxOf(width / widthFloat, height / heightFloat)
                        val drawWidth = (widthFloat * scale).toInt().coerceAtLeast(1)
                        val drawHeight = (heightFloat * scale).toInt().coerceAtLeast(1)
                        val left = (width - drawWidth) / 2
                        val top = (height - drawHeight) / 2
                        drawable.setBounds(left, top, left + drawWidth, top + drawHeight)
                        drawable.draw(canvas)
                    }
                }

                WeChatThumbnailScaleMode.FitCenter -> {
                    val canvas = Canvas(bitmap)
                    val intrinsicWidth = drawable.intrinsicWidth
                    val intrinsicHeight = drawable.intrinsicHeight
                    if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                        drawable.setBounds(0, 0, width, height)
                        drawable.draw(canvas)
                    } else {
                        val widthFloat = intrinsicWidth.toFloat()
                        val heightFloat = intrinsicHeight.toFloat()
                        // The smaller ratio keeps the whole image visible. For example, 200x100
                        // into 100x100 gives scale 0.5, a 100x50 draw size at top 25, and black
                        // bands above and below.
                        val scale = minOf(width / widthFloat, height / heightFloat)
                        val drawWidth = (widthFloat * scale).toInt().coerceAtLeast(1)
                        val drawHeight = (heightFloat * scale).toInt().coerceAtLeast(1)
                        val left = (width - drawWidth) / 2
                        val top = (height - drawHeight) / 2
                        drawable.setBounds(left, top, left + drawWidth, top + drawHeight)
                        drawable.draw(canvas)
                    }
                }
            }

            // First quality whose encoding is non-empty and fits within maxBytes.
            WECHAT_JPEG_QUALITIES.asList().firstNotNullOfOrNull { quality ->
                jpegEncoder(bitmap, quality)?.takeIf { it.isNotEmpty() && it.size <= maxBytes }
            }
        } finally {
            // This runs in every path, including exceptions from drawing or encoding, so the
            // pixels are always released.
            bitmap.recycle()
        }
    }

    const val WECHAT_MINI_PROGRAM_USERNAME = "gh_placeholder"

    const val WECHAT_SHARE_TITLE = "去和我的 Nova 聊聊吧！"

    const val WECHAT_FALLBACK_WEBPAGE_URL = "https://activity.share.example/dl/index.html"

    /**
     * The default byte cap for renderThumbnail is 131072 bytes.
     */
    const val WECHAT_THUMBNAIL_MAX_BYTES = 128 * 1024
}
