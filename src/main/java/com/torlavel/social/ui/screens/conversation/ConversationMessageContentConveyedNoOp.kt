/*
 * Declares a file-private lambda that takes a message UI state and conveyed content and discards
 * both.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val ConversationMessageContentConveyedNoOp: (ConversationMessageUiState, ConversationContent.ConversationConveyed) -> Unit =
    { _, _ -> }
