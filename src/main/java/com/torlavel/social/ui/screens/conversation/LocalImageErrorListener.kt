/*
 * Coil error callback for the local image: any load failure writes Error into the shared
 * MutableState, so composables reading it recompose.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

internal class LocalImageErrorListener(
    private val localState: MutableState<ConversationImagePainterState>
) : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Error) {
        localState.value = ConversationImagePainterState.Error
    }
}
