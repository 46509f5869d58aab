/*
 * Wraps a conveyed-reply click as a no-argument callback that passes the message and its content
 * to the handler, but only while content actions are enabled.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ConveyedReplyClick(
    private val contentActionsEnabled: Boolean,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit,
    private val message: ConversationMessageUiState,
    private val content: ConversationContent
) : () -> Unit {
    override fun invoke() {
        // content must be a ConversationConveyed here, or the cast throws.
        if (contentActionsEnabled) onConveyedReplyClick(message, content as ConversationContent.ConversationConveyed)
    }
}
