package com.torlavel.social.data.interaction

import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import kotlinx.coroutines.flow.FlowCollector
import app.notification.InteractionNotification

internal class InteractionMapCollector(
    private val downstream: FlowCollector<List<InteractionNotification>>,
) : FlowCollector<List<InteractionNotificationEntity>> {
    override suspend fun emit(value: List<InteractionNotificationEntity>) {
        // An empty list is still emitted, as an empty list.
        downstream.emit(value.map(InteractionNotificationEntity::toDomain))
    }
}
