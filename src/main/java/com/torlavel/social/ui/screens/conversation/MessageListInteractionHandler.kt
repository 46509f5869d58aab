/*
 * Handles a user interaction with the message list by notifying the view model first and then
 * hiding the input panels.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class MessageListInteractionHandler(
    private val viewModel: ConversationDetailViewModel,
    private val hideInputPanelsForMessageListTap: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.onMessageListUserInteraction()
        hideInputPanelsForMessageListTap()
    }
}
