/*
 * Chooses a share thumbnail. It first tries the dynamic renderer for the request and keeps that
 * result if it passes the size check; otherwise it asks the per-channel fallback source, whose
 * result must pass the same check. Each stage is logged, and any array returned is a fresh copy.
 */
package com.syrara.tara.wechat

import android.util.Log
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.ShareRequest
import java.util.concurrent.CancellationException
import logging.AppLogger

class WeChatShareThumbnailProvider(
    private val dynamicRenderer: suspend (ShareRequest, WeChatShareChannel) -> ByteArray?,
    private val fallbackArtworkProvider: (WeChatShareChannel) -> ByteArray?,
) {
    suspend fun load(
        request: ShareRequest?,
        channel: WeChatShareChannel,
    ): ByteArray? {
        // A null request skips the dynamic renderer, so dynamicThumbnail stays null.
        val dynamicThumbnail =
            request
                ?.let { nonNullRequest ->
                    // Renderer failures fall back to the static artwork; cancellation still propagates.
                    try {
                        dynamicRenderer(nonNullRequest, channel)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        null
                    }
                }

        // For a null request this logs spec=none and dynamicSize=0.
        AppLogger.log(
            "AppWeChatThumb",
            "stage=provider spec=${request?.javaClass?.simpleName ?: "none"} channel=$channel dynamicSize=${dynamicThumbnail?.size ?: 0} dynamicValid=${isThumbnailSizeValid(dynamicThumbnail)}",
            status = Log.INFO,
        )

        if (isThumbnailSizeValid(dynamicThumbnail)) {
            return dynamicThumbnail?.copyOf()
        }

        val fallbackThumbnail =
            fallbackArtworkProvider(channel)
                .takeIf { isThumbnailSizeValid(it) }
        // Logs at ERROR when no usable thumbnail remains, and at WARN when the fallback is used.
        AppLogger.log(
            "AppWeChatThumb",
            message = "stage=fallback size=${fallbackThumbnail?.size ?: 0} valid=${isThumbnailSizeValid(fallbackThumbnail)}",
            status = if (fallbackThumbnail == null) Log.ERROR else Log.WARN,
        )
        // Null here means neither source produced bytes that passed the size check.
        return fallbackThumbnail?.copyOf()
    }
}
