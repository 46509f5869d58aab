package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RetryMessageHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel
) : (String) -> Unit {
    override fun invoke(messageId: String) {
        // Retrying is suspended work, so it is launched in the caller's scope. The handler itself
        // returns immediately.
        coroutineScope.launch {
            viewModel.retryMessage(messageId)
        }
    }
}
