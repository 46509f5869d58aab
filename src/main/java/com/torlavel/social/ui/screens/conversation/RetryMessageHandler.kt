/*
 * Retries a message by id. The handler launches viewModel.retryMessage in the given scope. The
 * forwarder passes ids on only if actionsEnabled was true at construction and otherwise ignores
 * the call.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RetryMessageHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel
) : (String) -> Unit {
    override fun invoke(messageId: String) {
        coroutineScope.launch {
            viewModel.retryMessage(messageId)
        }
    }
}

internal class RetryMessageHandlerForwarder(
    private val actionsEnabled: Boolean,
    private val onRetryMessage: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (actionsEnabled) {
            onRetryMessage(it)
        }
    }
}
