package com.torlavel.social.data.interaction

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.notification.SystemNotification
import com.torlavel.social.data.local.entities.SystemNotificationEntity

/**
 * Cold flow that forwards each upstream list through
 * SystemMapCollector; nothing runs until collect is called.
 */
class NotificationDetailRepositoryObserveSystemsMap1(
    private val upstream: Flow<List<SystemNotificationEntity>>,
) : Flow<List<SystemNotification>> {

    override suspend fun collect(
        collector: FlowCollector<List<SystemNotification>>,
    ) {
        upstream.collect(SystemMapCollector(collector))
    }
}
