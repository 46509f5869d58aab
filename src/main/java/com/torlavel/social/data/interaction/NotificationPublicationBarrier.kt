/*
 * Suspends until a flow of list snapshots reflects a committed head, skipping null snapshots and
 * returning the first list that matches.
 */
package com.torlavel.social.data.interaction

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Checks only the first item's key. With a null committedHeadId, only an empty list matches, since
 * firstOrNull then gives null.
 */
internal suspend fun <T> awaitNotificationHeadPublication(
    snapshots: Flow<List<T>?>,
    committedHeadId: String?,
    stableKey: (T) -> String,
): List<T> = snapshots.filterNotNull().first { items -> items.firstOrNull()?.let(stableKey) == committedHeadId }

/**
 * Here the committed item may sit anywhere in the list, but it must match both the key and the
 * revision.
 */
internal suspend fun <T> awaitNotificationRecordPublication(
    snapshots: Flow<List<T>?>,
    committedHeadId: String?,
    stableKey: (T) -> String,
    committedHeadRevision: NotificationHeadRevision?,
    headRevision: (T) -> NotificationHeadRevision,
): List<T> = snapshots.filterNotNull().first { items ->
    when {
        // No committed head means the published list is expected to be empty.
        committedHeadId == null -> items.isEmpty()
        // A head id without a revision never matches, so first keeps waiting, and it throws
        // NoSuchElementException if the flow ends.
        committedHeadRevision == null -> false
        else -> items.any { item -> stableKey(item) == committedHeadId && headRevision(item) == committedHeadRevision }
    }
}
