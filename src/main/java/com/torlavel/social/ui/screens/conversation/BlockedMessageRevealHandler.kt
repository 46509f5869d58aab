/*
 * Turns a tap on a blocked message into a reveal request: the forwarder, bound to one displayed
 * message, passes it to the handler, which hides the input panels and then asks the view model to
 * reveal it by id.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class BlockedMessageRevealHandler(
    private val viewModel: ConversationDetailViewModel,
    private val hideInputPanels: () -> Unit,
) : (ConversationMessageUiState) -> Unit {
    override fun invoke(message: ConversationMessageUiState) {
        hideInputPanels()
        viewModel.requestBlockedMessageReveal(message.id)
    }
}

internal class BlockedMessageRevealHandlerForwarder(
    private val actionsEnabled: Boolean,
    private val onBlockedMessageRevealRequest: (ConversationMessageUiState) -> Unit,
    private val displayedMessage: ConversationMessageUiState
) : () -> Unit {
    override fun invoke() {
        // When actions are disabled, the tap is dropped without any effect.
        if (actionsEnabled) {
            onBlockedMessageRevealRequest(displayedMessage)
        }
    }
}
