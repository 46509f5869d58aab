/*
 * Value holder that pairs a message's UI state with an integer rectangle and a boolean flag, and
 * compares by value.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.unit.IntRect
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

data class ConversationMessageLongClickInfo(
    val message: ConversationMessageUiState,
    val anchorBounds: IntRect,
    val allowRecallAtOpen: Boolean,
)
