/*
 * No-op callback that takes a message state and its conveyed content. Both arguments are ignored,
 * and calling it has no effect.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent.ConversationConveyed
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal object ConversationMessageBubbleEmptyActionWithArgs :
    (ConversationMessageUiState, ConversationConveyed) -> Unit {
    override fun invoke(
        message: ConversationMessageUiState,
        conveyed: ConversationConveyed,
    ) = Unit
}
