/*
 * Sends a suggested emoji for a message by launching the view model call in the supplied coroutine
 * scope without awaiting it.
 */
package com.torlavel.social.ui.screens.conversation

import app.chat.model.Emoji
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendSuggestedEmojiAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel
) : (ConversationMessageUiState, Int, Emoji) -> Unit {
    override fun invoke(source: ConversationMessageUiState, index: Int, emoji: Emoji) {
        coroutineScope.launch {
            // Only the message's id is taken from the source state, and the index and emoji pass
            // through unchanged.
            viewModel.sendSuggestedEmoji(source.id, index, emoji)
        }
    }
}
