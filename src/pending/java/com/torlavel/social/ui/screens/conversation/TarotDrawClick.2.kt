package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Forwards a tarot draw click when actionsEnabled is true; the nullable Int is passed on as is,
 * null included.
 */
private class TarotDrawClick(
    private val actionsEnabled: Boolean,
    private val onTarotDrawClick: (ConversationMessageUiState, Int?) -> Unit
) : (ConversationMessageUiState, Int?) -> Unit {
    override fun invoke(source: ConversationMessageUiState, integer: Int?) {
        if (actionsEnabled) {
            onTarotDrawClick(source, integer)
        }
    }
}
