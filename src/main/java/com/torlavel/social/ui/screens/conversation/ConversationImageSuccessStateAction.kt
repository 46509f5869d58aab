/*
 * Handles a successful image load by marking the shared painter state Ready. Only when the
 * declared dimensions are invalid and no ratio has been stored yet does it record the drawable's
 * width-to-height ratio, so a ratio is taken from the first usable load.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

private class ConversationImageSuccessStateAction(
    private val hasValidDimensions: Boolean,
    private val localState: MutableState<ConversationImagePainterState>,
    private val loadedAspectRatio: MutableState<Float?>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        localState.value = ConversationImagePainterState.Ready
        if (!hasValidDimensions && loadedAspectRatio.value == null) {
            val drawable = state.result.drawable
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                // For example, an 800 by 600 drawable stores 1.333; a zero or negative side leaves
                // the ratio null.
                loadedAspectRatio.value = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
            }
        }
    }
}
