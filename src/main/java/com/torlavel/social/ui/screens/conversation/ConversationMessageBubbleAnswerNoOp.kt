/*
 * Declares a file-private lambda that takes a message UI state and an answer and does nothing with
 * either.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val ConversationMessageBubbleAnswerNoOp: (ConversationMessageUiState, app.chat.model.TaraNetAnswer) -> Unit = { _, _ -> }
