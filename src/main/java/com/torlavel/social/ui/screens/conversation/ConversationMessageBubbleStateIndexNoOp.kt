/*
 * Declares a file-private lambda taking a message UI state and a nullable index, both ignored.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val ConversationMessageBubbleStateIndexNoOp: (ConversationMessageUiState, Int?) -> Unit = { _, _ -> }
