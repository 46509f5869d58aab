package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Forwards the tapped answer together with its message, but only while content actions are
 * enabled.
 */
internal class TaraNetAnswerClick(
    private val contentActionsEnabled: Boolean,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswers.TaraNetAnswer) -> Unit,
    private val message: ConversationMessageUiState
) : (TaraNetAnswers.TaraNetAnswer) -> Unit {
    override fun invoke(answer: TaraNetAnswers.TaraNetAnswer) {
        if (contentActionsEnabled) onTaraNetAnswerClick(message, answer)
    }
}
