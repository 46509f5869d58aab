/*
 * Maps a notification row to its stable key so it can serve as a list item key selector.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel

internal object NotificationKeySelector : (InteractionNotificationRowUiModel) -> Any? {
    override fun invoke(notification: InteractionNotificationRowUiModel): Any = notification.stableKey
}
