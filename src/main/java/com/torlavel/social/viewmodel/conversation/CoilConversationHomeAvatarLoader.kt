/*
 * Warms a conversation-home avatar through Coil's shared image loader and reports whether the load
 * succeeded and where the image came from. The requested size in dp is turned into pixels with the
 * screen density, and the image is requested as a square of that size, scaled to fill. Each
 * success is tagged with Coil's data source, and anything else becomes a failure result.
 */
package com.torlavel.social.viewmodel.conversation

import android.content.Context
import coil.Coil
import coil.decode.DataSource
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import kotlin.math.roundToInt

internal class CoilConversationHomeAvatarLoader(
    appContext: Context
) : ConversationHomeAvatarLoader {
    private val appContext = appContext

    override suspend fun loadAvatar(
        request: ConversationHomeAvatarWarmRequest
    ): ConversationHomeAvatarLoadResult {
        // Rounds to the nearest pixel, so sizeDp 40 at density 2.75 requests 110 by 110 pixels.
        val sizePx = (request.sizeDp * appContext.resources.displayMetrics.density)
            .roundToInt()
        val loader = Coil.imageLoader(appContext)
        val imageRequest = ImageRequest.Builder(appContext)
            .data(request.url)
            .size(sizePx, sizePx)
            .scale(Scale.FILL)
            .build()

        // Every DataSource constant is mapped below, so the inner when needs no else branch.
        return when (val result = loader.execute(imageRequest)) {
            is SuccessResult -> ConversationHomeAvatarLoadResult(
                succeeded = true,
                source = when (result.dataSource) {
                    DataSource.MEMORY_CACHE -> ConversationHomeAvatarLoadSource.MEMORY_CACHE
                    DataSource.MEMORY -> ConversationHomeAvatarLoadSource.MEMORY
                    DataSource.DISK -> ConversationHomeAvatarLoadSource.DISK
                    DataSource.NETWORK -> ConversationHomeAvatarLoadSource.NETWORK
                }
            )
            else -> ConversationHomeAvatarLoadResult(
                succeeded = false,
                source = ConversationHomeAvatarLoadSource.FAILURE
            )
        }
    }
}
