/*
 * Reads the stable key of the first notification in the list, or null when the list is empty.
 * Reading State.value lets snapshotFlow rerun it whenever the list changes.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel

internal class LatestNotificationKeyProvider(
    private val notificationsDelegate: State<List<InteractionNotificationRowUiModel>>
) : () -> Any? {
    override fun invoke(): Any? = notificationsDelegate.value.firstOrNull()?.stableKey
}
