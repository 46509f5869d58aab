/*
 * Coil success callback for the remote image. It marks the painter state Ready and, when no valid
 * dimensions are known, fills a second shared state with the drawable's aspect ratio.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

internal class RemoteImageSuccessListener(
    private val hasValidDimensions: Boolean,
    private val remoteState: MutableState<ConversationImagePainterState>,
    private val loadedAspectRatio: MutableState<Float?>
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(success: AsyncImagePainter.State.Success) {
        remoteState.value = ConversationImagePainterState.Ready
        // Without known dimensions, take the aspect ratio once from the loaded drawable.
        if (hasValidDimensions || loadedAspectRatio.value != null) return
        val drawable = success.result.drawable
        // Drawables without an intrinsic size report -1, so this guard skips them and avoids
        // dividing by zero.
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            // Width over height: a 1200×800 drawable stores 1.5.
            loadedAspectRatio.value = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
        }
    }
}
