/*
 * Wraps a retry callback as a no-argument function that, when invoked, retries this message by
 * passing its id.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ConversationMessageWithLegacyInlineStateRetryLambda(private val onRetryMessage: (String) -> Unit, private val message: ConversationMessageUiState) : () -> Unit {
    override fun invoke() = onRetryMessage(message.id)
}
