/*
 * Pairs a message's UI state with a TaraNetAnswer, holding both as one value for a pending
 * forward.
 */
package com.torlavel.social.ui.screens.conversation

import app.chat.model.TaraNetAnswer
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal data class ConversationPendingTaraNetForward(
    val message: ConversationMessageUiState,
    val answer: TaraNetAnswer
)
