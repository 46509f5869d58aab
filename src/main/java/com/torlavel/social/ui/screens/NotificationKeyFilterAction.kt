/*
 * Suspends while watching the newest notification's key. snapshotFlow turns
 * LatestNotificationKeyProvider reads into a flow, StringFilterFlow narrows that flow to the given
 * key, and collect drains it.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel
import kotlinx.coroutines.flow.collect

internal class NotificationKeyFilterAction(
    private val notificationsDelegate: State<List<InteractionNotificationRowUiModel>>
) : suspend (String) -> Unit {
    // Observes the newest notification's key, passing on only values equal to stableKey
    override suspend fun invoke(stableKey: String) {
        // snapshotFlow emits only when the key differs from the last value it emitted, so repeated
        // reads of the same key give one emission.
        val keys = snapshotFlow(LatestNotificationKeyProvider(notificationsDelegate))
        // The values are discarded, and since snapshotFlow does not complete on its own, this call
        // runs until its coroutine is cancelled.
        StringFilterFlow(
            keys,
            stableKey
        ).collect()
    }
}
