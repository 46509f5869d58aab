/*
 * Coil error callback for the remote image: on failure it writes Error into the remote painter
 * state, so its readers recompose.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

internal class RemoteImageErrorListener(
    private val remoteState: MutableState<ConversationImagePainterState>
) : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Error) {
        remoteState.value = ConversationImagePainterState.Error
    }
}
