/*
 * Callback object that asks the view model to load its initial sessions when invoked.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class LoadInitialSessionsAction(
    private val viewModel: MessageViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadInitialSessions()
    }
}
