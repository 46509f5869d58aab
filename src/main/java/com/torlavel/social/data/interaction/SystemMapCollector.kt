package com.torlavel.social.data.interaction

import com.torlavel.social.data.local.entities.SystemNotificationEntity
import kotlinx.coroutines.flow.FlowCollector
import app.notification.SystemNotification

internal class SystemMapCollector(
    private val downstream: FlowCollector<List<SystemNotification>>,
) : FlowCollector<List<SystemNotificationEntity>> {
    override suspend fun emit(value: List<SystemNotificationEntity>) {
        // An empty list is still forwarded, not skipped.
        downstream.emit(value.map(SystemNotificationEntity::toDomain))
    }
}
