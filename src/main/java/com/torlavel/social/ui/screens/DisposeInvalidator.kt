/*
 * A no-argument callback that clears the view model's pending conversation open when the message
 * screen is disposed.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class DisposeInvalidator(private val viewModel: MessageViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.invalidatePendingConversationOpen()
    }
}
