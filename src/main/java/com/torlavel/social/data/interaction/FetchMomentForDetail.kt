/*
 * Writes a fetched moment for the detail view inside one Room transaction and returns an entry
 * carrying only its id.
 */
package com.torlavel.social.data.interaction

import androidx.room.withTransaction
import app.social.model.Moment

internal suspend fun NotificationDetailRepository.fetchMomentForDetail(
    moment: Moment,
    isRequestCurrent: suspend () -> Boolean,
    ownerUserId: String,
): MomentDetailEntry {
    // If the upsert throws, Room rolls back and rethrows, so no entry is returned.
    database.withTransaction {
        upsertMomentForDetail(isRequestCurrent, moment, ownerUserId)
    }
    return MomentDetailEntry(momentId = moment.momentId)
}
