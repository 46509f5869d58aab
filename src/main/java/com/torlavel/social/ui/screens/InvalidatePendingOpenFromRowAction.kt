/*
 * Wraps the view model's pending-conversation-open invalidation as a reusable no-argument callback
 * object.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class InvalidatePendingOpenFromRowAction(
    private val viewModel: MessageViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.invalidatePendingConversationOpen()
}
