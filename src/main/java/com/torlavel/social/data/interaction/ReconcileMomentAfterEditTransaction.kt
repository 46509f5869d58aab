/*
 * Writes an edited moment over its stored row within one Room transaction, reusing the stored
 * row's contextId, and commits only while isCurrent still holds.
 */
package com.torlavel.social.data.interaction

import androidx.room.withTransaction
import com.torlavel.social.data.local.entities.toEntity
import app.social.model.Moment

internal suspend fun NotificationDetailRepository.reconcileMomentAfterEditTransaction(
    normalizedMomentId: String,
    moment: Moment,
    isCurrent: () -> Boolean,
) {
    database.withTransaction {
        // Checked before and after the write so a superseded request does not commit.
        requireCurrentRequest { isCurrent() }
        // A missing row throws StaleNotificationCommit, so the transaction ends without writing
        // anything.
        val current = database.momentDao().findMomentById(
            momentId = normalizedMomentId,
        ) ?: throw StaleNotificationCommit()
        database.momentDao().upsertMomentsPreservingContext(
            moments = listOf(moment.toEntity(contextId = current.contextId)),
        )
        requireCurrentRequest { isCurrent() }
    }
}
