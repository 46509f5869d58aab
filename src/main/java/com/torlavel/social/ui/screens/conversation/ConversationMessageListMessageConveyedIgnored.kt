/*
 * Singleton two-argument function that takes a message state and a conveyed content item, ignores
 * both and returns Unit, and as a private top-level object it is visible only within this file.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private object ConversationMessageListMessageConveyedIgnored :
    Function2<ConversationMessageUiState, ConversationContent.ConversationConveyed, Unit> {
    override fun invoke(
        p1: ConversationMessageUiState,
        p2: ConversationContent.ConversationConveyed,
    ) = Unit
}
