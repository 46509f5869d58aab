/*
 * Returns true when a message has some action to offer: recall is available, or the message is not
 * cross-chat unsafe and either has copy text or can be replied to.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class RecallAvailabilityCheck(
    private val viewModel: ConversationDetailViewModel,
) : (ConversationMessageUiState) -> Boolean {
    override fun invoke(message: ConversationMessageUiState): Boolean {
        return viewModel.canOfferRecall(message.sessionId, message.id) ||
            (!message.crossChatUnsafe && (message.copyText != null || message.canReply))
    }
}
