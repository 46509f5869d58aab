/*
 * Adapts a flow of stored interaction entity lists into a flow of domain notification lists by
 * routing each collection through InteractionMapCollector.
 */
package com.torlavel.social.data.interaction

import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.notification.InteractionNotification

internal class InteractionFlowMapper(
    private val upstream: Flow<List<InteractionNotificationEntity>>,
) : Flow<List<InteractionNotification>> {
    override suspend fun collect(collector: FlowCollector<List<InteractionNotification>>) {
        // Every collect call collects upstream anew, so results are not shared or cached between
        // collectors.
        upstream.collect(InteractionMapCollector(collector))
    }
}
