/*
 * Reports a failed local image load to the view model. The handler launches a coroutine that
 * passes the message id with both the local and the remote source. The forwarder only calls that
 * handler when actionsEnabled, which is fixed at construction, is true.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LocalImageUnavailableHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel
) : (ConversationMessageUiState, String, String) -> Unit {
    override fun invoke(message: ConversationMessageUiState, localSource: String, remoteSource: String) {
        coroutineScope.launch {
            viewModel.onLocalImageUnavailable(message.id, localSource, remoteSource)
        }
    }
}

/**
 * With actionsEnabled false, reports are dropped silently, and the view model never hears of the
 * unavailable image.
 */
internal class LocalImageUnavailableHandlerForwarder(
    private val actionsEnabled: Boolean,
    private val onLocalImageUnavailable: (ConversationMessageUiState, String, String) -> Unit
) : (ConversationMessageUiState, String, String) -> Unit {
    override fun invoke(source: ConversationMessageUiState, local: String, remote: String) {
        if (actionsEnabled) {
            onLocalImageUnavailable(source, local, remote)
        }
    }
}
