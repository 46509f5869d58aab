/*
 * Holds one message and its re-edit callback and, when invoked inside composition, renders
 * ConversationRecallNoticeRow with exactly those two values.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class ConversationRecallNoticeRowContent(
    private val message: ConversationMessageUiState,
    private val onReedit: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        ConversationRecallNoticeRow(
            message = message,
            onReedit = onReedit
        )
    }
}
