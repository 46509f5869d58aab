package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class BlockedMessageRevealHandler(
    private val actionsEnabled: Boolean,
    private val onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit,
    private val displayedMessage: ConversationMessageUiState
) : () -> Unit {
    /**
     * Always reveals the message captured at construction, not one passed at call time.
     */
    override fun invoke() {
        if (actionsEnabled) {
            onBlockedMessageRevealRequest(displayedMessage)
        }
    }
}
