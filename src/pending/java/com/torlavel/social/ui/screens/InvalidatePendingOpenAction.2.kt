package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

/**
 * Cancels any pending conversation open through the view model.
 */
internal class InvalidatePendingOpenAction(
    private val viewModel: MessageViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.invalidatePendingConversationOpen()
}
