/*
 * Gates a conveyed-reply click callback behind a flag fixed at construction, so the handler must
 * be rebuilt when that flag changes.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ConveyedReplyClickHandler(
    private val actionsEnabled: Boolean,
    private val onConveyedReplyClick: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit
) : (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit {
    override fun invoke(source: ConversationMessageUiState, conveyed: ConversationContent.ConversationConveyed) {
        // A click while disabled is dropped with no feedback.
        if (actionsEnabled) {
            onConveyedReplyClick(source, conveyed)
        }
    }
}
