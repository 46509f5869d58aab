/*
 * Wraps the view model's request for further notifications as a no-argument function object.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionViewModel

internal class MoreNotificationsLoader(
    private val viewModel: InteractionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMoreNotifications()
    }
}
