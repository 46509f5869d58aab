/*
 * Packages a recall notice as a callable object: the message and re-edit callback given at
 * construction are handed unchanged to ConversationRecallNoticeRow on each invoke.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class ConversationRecallNoticeContent(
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
