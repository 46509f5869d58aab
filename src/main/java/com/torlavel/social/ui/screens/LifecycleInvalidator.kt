/*
 * A no-argument callback that clears the view model's pending conversation open when a lifecycle
 * event triggers it.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class LifecycleInvalidator(private val viewModel: MessageViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.invalidatePendingConversationOpen()
    }
}
