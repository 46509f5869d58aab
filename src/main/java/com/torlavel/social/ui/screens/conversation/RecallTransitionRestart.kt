/*
 * Holds a message, modifier, reedit callback and content slot, so a later invoke renders
 * ConversationMessageRecallTransition with them.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class RecallTransitionRestart(
    private val message: ConversationMessageUiState,
    private val modifier: Modifier,
    private val onReedit: (String) -> Unit,
    private val content: @Composable (ConversationMessageUiState, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Each invoke passes the stored values unchanged, so repeated calls always target the
        // message captured at construction.
        ConversationMessageRecallTransition(
            itemMessage = message,
            modifier = modifier,
            onReedit = onReedit,
            content = content,
        )
    }
}
