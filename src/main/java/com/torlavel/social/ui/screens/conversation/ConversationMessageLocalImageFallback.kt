/*
 * When called from a coroutine, checks whether the local image failed to render. If it did, passes
 * the message and its local and remote sources to the unavailable callback. If any guard fails,
 * the call returns without effect.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class ConversationMessageLocalImageFallback(
    private val renderSources: ConversationImageRenderSources,
    private val message: ConversationMessageUiState,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit,
    private val localState: MutableState<ConversationImagePainterState>,
) {
    suspend operator fun invoke() {
        val localSource = renderSources.localSource
        val remoteSource = renderSources.remoteSource
        // Both sources are read once before the check, so they cannot change between the null
        // tests and the callback. Requiring localImageUri to equal the rendered local source ties
        // the error to the URI the message still records.
        if (
            localState.value == ConversationImagePainterState.Error &&
            localSource != null &&
            remoteSource != null &&
            message.status == ConversationMessageStatus.Normal &&
            message.remoteImageSourceConfirmed &&
            message.localImageUri == localSource
        ) {
            onLocalImageUnavailable(message, localSource, remoteSource)
        }
    }
}
