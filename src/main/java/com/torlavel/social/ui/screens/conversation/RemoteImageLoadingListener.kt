/*
 * Coil loading callback for the remote image: when a request starts loading, it writes Loading
 * into the remote painter state for Compose readers.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

internal class RemoteImageLoadingListener(
    private val remoteState: MutableState<ConversationImagePainterState>
) : (AsyncImagePainter.State.Loading) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Loading) {
        remoteState.value = ConversationImagePainterState.Loading
    }
}
