/*
 * Adapts a retry callback to a no-argument click by passing the captured message's id.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class RetryMessageClick(
    private val onRetryMessage: (String) -> Unit,
    private val message: ConversationMessageUiState
) : () -> Unit {
    override fun invoke() {
        onRetryMessage(message.id)
    }
}
