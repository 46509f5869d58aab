package com.torlavel.social.data.interaction

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.notification.SystemNotification

/**
 * Cold flow that forwards each upstream list through
 * NotificationDetailRepositoryObserveSystemsMap2; nothing runs until collect is called.
 */
class NotificationDetailRepositoryObserveSystemsMap1(
    private val upstream: Flow<List<SystemNotification>>,
) : Flow<List<SystemNotification>> {

    override suspend fun collect(
        collector: FlowCollector<List<SystemNotification>>,
    ) {
        upstream.collect(NotificationDetailRepositoryObserveSystemsMap2(collector))
    }
}
