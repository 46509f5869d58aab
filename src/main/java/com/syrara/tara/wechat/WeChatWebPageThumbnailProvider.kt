/*
 * Loads the hero bitmap and renders it through the injected renderer. It falls back to the logo
 * provider when any step returns null, throws, or gives an empty or oversized result. Coroutine
 * cancellation is rethrown from every step, and other errors become null.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap
import com.torlavel.social.share.wechat.WeChatShareChannel
import java.util.concurrent.CancellationException

/**
 * Picks the thumbnail for a WeChat webpage share: the rendered hero image if it can be loaded and
 * fits in 64 KiB, otherwise the fallback logo under the same limit.
 */
internal class WeChatWebPageThumbnailProvider(
    private val bitmapLoader: BitmapLoader,
    private val approvedImageRenderer: (Bitmap, WeChatShareChannel) -> ByteArray?,
    private val fallbackLogoProvider: (WeChatShareChannel) -> ByteArray?,
) {
    /**
     * Returns null only when neither source gives acceptable bytes. A null heroImageUrl goes
     * straight to the fallback.
     */
    suspend fun load(heroImageUrl: String?, channel: WeChatShareChannel): ByteArray? {
        val approvedBytes = heroImageUrl
            ?.let {
                try {
                    bitmapLoader.loadBitmap(it)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (error: Throwable) {
                    null
                }
            }
            ?.let { bitmap ->
                try {
                    approvedImageRenderer(bitmap, channel)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (error: Throwable) {
                    null
                } finally {
                    // The loaded bitmap is recycled after rendering whether or not rendering
                    // succeeded. The isRecycled check covers a renderer that has already recycled
                    // it.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
            }
            ?.takeIf { bytes ->
                bytes.isNotEmpty() && bytes.size <= 65_536
            }

        if (approvedBytes != null) {
            // Returns a copy so the caller never shares an array with the renderer.
            return approvedBytes.copyOf()
        }

        val fallbackBytes = (
            try {
                fallbackLogoProvider(channel)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                null
            }
            )
            ?.takeIf { bytes -> bytes.isNotEmpty() && bytes.size <= 65_536 }

        // The fallback gets the same size check, so an oversized logo gives null rather than being
        // returned.
        return fallbackBytes?.copyOf()
    }
}
