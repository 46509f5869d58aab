/*
 * Keeps a per-owner record of which conversation notice events have already been processed, stored
 * through the DAO as rows keyed by owner and event id. Both public methods first resolve the owner
 * with requireCurrentOwner and wrap any failure, including a changed or missing account, in a
 * Result. recordProcessed writes one row per distinct event id. selectUnprocessed filters an
 * incoming batch against the stored rows.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao
import com.torlavel.social.data.local.entities.ConversationProcessedNoticeEntity
import logging.AppLogger
import android.util.Log

class ConversationProcessedNoticeStore(
    private val dao: ConversationProcessedNoticeDao,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider
) {
    /**
     * Blank or whitespace-only values become null, so an empty id and a missing id are treated the
     * same.
     */
    private fun normalized(value: String?): String? {
        return value?.trim()?.takeIf { it.isNotEmpty() }
    }

    private suspend fun requireCurrentOwner(expectedOwnerUserId: String?): String {
        val currentUserId = normalized(currentUserIdProvider.currentUserId())
            ?: throw ConversationAccountScopeUnavailableException()
        val expectedUserId = normalized(expectedOwnerUserId)
        // A null expected owner means any signed-in user is accepted.
        if (expectedUserId != null && currentUserId != expectedUserId) {
            throw ConversationAccountScopeChangedException()
        }
        // When an expected owner is given it already equals the current id, so either value yields
        // the same trimmed owner.
        return expectedUserId ?: currentUserId
    }

    suspend fun recordProcessed(
        events: List<ConversationNoticeEvent>,
        expectedOwnerUserId: String?
    ): Result<Unit> {
        return runCatching {
            val ownerUserId = requireCurrentOwner(expectedOwnerUserId)
            // All rows of one batch share this timestamp.
            val now = System.currentTimeMillis()
            val entities = events
                .mapNotNull { event -> event.eventIdOrNull() }
                .distinct()
                .map { eventId ->
                    ConversationProcessedNoticeEntity(ownerUserId, eventId, now)
                }
            // Skips the DAO call when no event carried an id.
            if (entities.isNotEmpty()) {
                dao.insertAll(entities)
            }
        }
    }

    suspend fun selectUnprocessed(
        events: List<ConversationNoticeEvent>,
        expectedOwnerUserId: String?
    ): Result<List<ConversationNoticeEvent>> {
        return runCatching {
            val ownerUserId = requireCurrentOwner(expectedOwnerUserId)

            val eventIds = events
                .mapNotNull { event -> event.eventIdOrNull() }
                .distinct()
            // With no ids there is nothing to look up, so the input list is returned as is.
            if (eventIds.isEmpty()) return@runCatching events

            val existingIds = eventIds
                .chunked(MAX_EVENT_IDS_PER_QUERY)
                .flatMapTo(mutableListOf()) { chunk ->
                    dao.findProcessedEventIds(ownerUserId, chunk)
                }
                .toHashSet()
            // Keeps events without an id, and only the first occurrence of each unprocessed id
            val seenEventIds = HashSet<String>(eventIds.size)
            // Example: ids [a, b, b, none] with a stored gives [b, none].
            val selected = events.filter { event ->
                val eventId = event.eventIdOrNull()
                eventId == null || (eventId !in existingIds && seenEventIds.add(eventId))
            }

            // Counts both already-processed events and repeated ids within the batch.
            val skippedCount = events.size - selected.size
            if (skippedCount > 0) {
                AppLogger.log(
                    TAG,
                    "TARA360060 noticeDedup stage=database_skip " +
                        "skippedCount=$skippedCount eventCount=${events.size}",
                    priority = Log.INFO
                )
            }
            selected
        }
    }

    private companion object {
        const val TAG = "ConversationProcessedNoticeStore"
        const val MAX_EVENT_IDS_PER_QUERY = 900
    }
}
