/*
 * A no-argument callback that clears the view model's pending conversation open before the search
 * screen is opened.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class PendingOpenInvalidatorFromSearch(private val viewModel: MessageViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.invalidatePendingConversationOpen()
    }
}
