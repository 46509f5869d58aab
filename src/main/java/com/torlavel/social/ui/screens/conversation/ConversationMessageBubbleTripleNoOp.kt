/*
 * Declares a file-private lambda taking a message UI state and two strings, all ignored.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val ConversationMessageBubbleTripleNoOp: (ConversationMessageUiState, String, String) -> Unit = { _, _, _ -> }
