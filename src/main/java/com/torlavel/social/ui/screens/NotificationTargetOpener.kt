/*
 * Binds one notification row to the view model, so a click handler can open that notification's
 * target without passing arguments.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel
import com.torlavel.social.viewmodel.interaction.InteractionViewModel

internal class NotificationTargetOpener(
    private val viewModel: InteractionViewModel,
    private val notification: InteractionNotificationRowUiModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openNotificationTarget(notification)
    }
}
