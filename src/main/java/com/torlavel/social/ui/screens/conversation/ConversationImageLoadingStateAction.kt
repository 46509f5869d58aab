/*
 * Sets the shared painter state to Loading each time the image painter reports loading.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

private class ConversationImageLoadingStateAction(
    private val localState: MutableState<ConversationImagePainterState>,
) : (AsyncImagePainter.State.Loading) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Loading) {
        // The state object passed in is not read, since only the switch to Loading matters.
        localState.value = ConversationImagePainterState.Loading
    }
}
