/*
 * Renders the provided drawable into thumbnail bytes once per channel and answers later calls from
 * a cache guarded by one lock. On a miss, load checks the cache again and renders while still
 * holding the lock, so concurrent misses for a channel render only once.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.torlavel.social.share.wechat.WeChatShareChannel

class WeChatFallbackThumbnailProvider(
    private val drawableProvider: () -> Drawable,
    private val jpegEncoder: (Bitmap, Int) -> ByteArray? = ::encodeJpeg,
    private val maxBytes: Int = 131072,
    private val scaleMode: WeChatThumbnailScaleMode,
) {
    private val lock = Any()

    // Rendered thumbnails per channel; callers always receive copies.
    private val cache = linkedMapOf<WeChatShareChannel, ByteArray>()

    fun load(channel: WeChatShareChannel): ByteArray? {
        synchronized(lock) {
            // This returns from load itself, because synchronized is an inline function.
            cache[channel]?.let { return it.copyOf() }
        }
        return synchronized(lock) {
            cache[channel]?.let { return it.copyOf() }
            // Rendering runs under the shared lock, so callers for other channels wait. A null
            // result is not cached, so the next call tries to render again.
            WeChatThumbnailUtils
                .renderThumbnail(
                    drawable = drawableProvider(),
                    channel = channel,
                    jpegEncoder = jpegEncoder,
                    maxBytes = maxBytes,
                    scaleMode = scaleMode,
                )?.also { bytes ->
                    cache[channel] = bytes.copyOf()
                }
        }
    }
}
