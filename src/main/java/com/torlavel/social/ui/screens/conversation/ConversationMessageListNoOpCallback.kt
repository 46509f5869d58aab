/*
 * Callback taking a message and two strings that does nothing.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val ConversationMessageListNoOpCallback: (ConversationMessageUiState, String, String) -> Unit = { _, _, _ -> }
