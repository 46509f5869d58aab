package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Forwards an answer click with its source message unchanged, but only while actionsEnabled is
 * true; otherwise nothing happens.
 */
private class TaraNetAnswerClick(
    private val actionsEnabled: Boolean,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, answer.TaraNetAnswer) -> Unit
) : (ConversationMessageUiState, answer.TaraNetAnswer) -> Unit {
    override fun invoke(source: ConversationMessageUiState, answer: answer.TaraNetAnswer) {
        if (actionsEnabled) {
            onTaraNetAnswerClick(source, answer)
        }
    }
}
