/*
 * Wraps the view model's initial notification load as a no-argument function object for callers.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionViewModel

internal class InitialNotificationsLoader(
    private val viewModel: InteractionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadInitialNotifications()
    }
}
