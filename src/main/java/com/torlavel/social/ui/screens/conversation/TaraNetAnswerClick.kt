/*
 * Gates TaraNet answer clicks behind an enabled flag. TaraNetAnswerClick binds one message and
 * takes only the answer. TaraNetAnswerClickForwarder takes both message and answer from its caller
 * and passes them on unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import app.chat.model.TaraNetAnswer
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class TaraNetAnswerClick(
    private val contentActionsEnabled: Boolean,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit,
    private val message: ConversationMessageUiState
) : (TaraNetAnswer) -> Unit {
    override fun invoke(answer: TaraNetAnswer) {
        // When actions are disabled, the click is dropped silently with no fallback.
        if (contentActionsEnabled) onTaraNetAnswerClick(message, answer)
    }
}

internal class TaraNetAnswerClickForwarder(
    private val actionsEnabled: Boolean,
    private val onTaraNetAnswerClick: (ConversationMessageUiState, TaraNetAnswer) -> Unit
) : (ConversationMessageUiState, TaraNetAnswer) -> Unit {
    override fun invoke(source: ConversationMessageUiState, answer: TaraNetAnswer) {
        if (actionsEnabled) {
            onTaraNetAnswerClick(source, answer)
        }
    }
}
