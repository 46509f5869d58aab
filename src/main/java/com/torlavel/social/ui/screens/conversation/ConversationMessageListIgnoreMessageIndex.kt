/*
 * Defines a singleton (ConversationMessageUiState, Int) -> Unit callback whose invoke ignores both
 * arguments and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal object ConversationMessageListIgnoreMessageIndex : (ConversationMessageUiState, Int) -> Unit {
    override fun invoke(p1: ConversationMessageUiState, p2: Int) = Unit
}
