/*
 * Stores one moment, tagged with the owner's detail context, through the moment DAO, checking the
 * request is current before and after.
 */
package com.torlavel.social.data.interaction

import com.torlavel.social.data.local.entities.toEntity
import app.social.model.Moment

internal suspend fun NotificationDetailRepository.upsertMomentForDetail(
    isRequestCurrent: suspend () -> Boolean,
    moment: Moment,
    ownerUserId: String,
) {
    requireCurrentRequest(isRequestCurrent)
    database.momentDao().upsertMomentsPreservingContext(
        listOf(moment.toEntity(notificationDetailContext(ownerUserId))),
    )
    // This second check catches a request that became stale during the write.
    requireCurrentRequest(isRequestCurrent)
}
