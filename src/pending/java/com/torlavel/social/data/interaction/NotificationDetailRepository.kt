package com.torlavel.social.data.interaction

import androidx.appcompat.widget.u3007u3007
import androidx.compose.foundation.u3007O8
import androidx.room.withTransaction
import app.notification.InteractionNotification
import app.notification.NotificationPage
import app.notification.SystemNotification
import app.notification.logicalPresentationKey
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import com.torlavel.social.data.local.entities.NotificationPageStateEntity
import com.torlavel.social.data.local.entities.SystemNotificationEntity
import com.torlavel.social.model.interaction.NotificationKind
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class NotificationDetailRepository(
    private val database: AppDatabase,
    private val remoteDataSource: NotificationDetailRemoteDataSource,
    private val momentReconcileGate: MomentReconcileGate = MomentReconcileGate(),
) {

    private val dao = database.notificationDao()

    fun beginMomentReconciliation(
        ownerUserId: String,
        momentId: String,
    ): Long = momentReconcileGate.next(ownerUserId = ownerUserId, momentId = momentId)

    fun observeInteractions(ownerUserId: String): Flow<List<InteractionNotification>> {
        return dao
            .observeInteractions(ownerUserId.trim())
            .map { it.map(InteractionNotificationEntity::toDomain) }
    }

    fun observeSystems(ownerUserId: String): Flow<List<SystemNotification>> {
        return dao
            .observeSystems(ownerUserId.trim())
            .map { it.map(SystemNotificationEntity::toDomain) }
    }

    suspend fun getPageState(
        ownerUserId: String,
        kind: NotificationKind,
    ): NotificationPageStateEntity? {
        return dao.getPageState(ownerUserId.trim(), kind.storageValue)
    }

    suspend fun getInteractionHeadId(ownerUserId: String): String? {
        // The head is the first row in the DAO's order. It is null when nothing is stored.
        return dao.getInteractions(ownerUserId.trim()).firstOrNull()?.interactionId
    }

    suspend fun getSystemHeadId(ownerUserId: String): String? {
        return dao.getSystems(ownerUserId.trim()).firstOrNull()?.notificationId
    }

    suspend fun syncFirstPage(
        kind: NotificationKind,
        mode: NotificationFirstPageMode,
        ownerUserId: String,
        limit: Int = 20,
    ): Result<NotificationSyncResult> {
        if (ownerUserId.isBlank()) return u3007O8.IL1Iii("Notification owner is empty")
        return when (kind) {
            NotificationKind.Interaction ->
                remoteDataSource.listInteractions(cursor = null, limit = limit).commitRemotePage { page ->
                    commitInteractionFirstPage(page, mode, ownerUserId)
                }

            NotificationKind.System ->
                remoteDataSource.listSystems(cursor = null, limit = limit).commitRemotePage { page ->
                    commitSystemFirstPage(page, mode, ownerUserId)
                }
        }
    }

    suspend fun appendPage(
        kind: NotificationKind,
        ownerUserId: String,
        limit: Int = 20,
    ): Result<NotificationSyncResult> {
        if (ownerUserId.isBlank()) return u3007O8.IL1Iii("Notification owner is empty")
        // Unlike the other lookups here, the owner id is not trimmed, so an owner with surrounding
        // spaces finds no stored state and the append reports zero items with no more pages.
        val currentState = dao.getPageState(ownerUserId, kind.storageValue)
            ?: return Result.success(NotificationSyncResult(0, false))
        // A blank or whitespace-only cursor counts as absent, so paging stops instead of asking
        // the remote for the first page again.
        val cursor = currentState.nextCursor?.trim()?.takeIf { it.isNotEmpty() }
        if (!currentState.hasMore || cursor == null) {
            return Result.success(NotificationSyncResult(0, false))
        }
        return when (kind) {
            NotificationKind.Interaction ->
                remoteDataSource.listInteractions(cursor = cursor, limit = limit).commitRemotePage { page ->
                    commitInteractionAppend(page, cursor, ownerUserId)
                }

            NotificationKind.System ->
                remoteDataSource.listSystems(cursor = cursor, limit = limit).commitRemotePage { page ->
                    commitSystemAppend(page, cursor, ownerUserId)
                }
        }
    }

    suspend fun markRead(
        kind: NotificationKind,
        ownerUserId: String,
    ): Result<Unit> = commitSafely {
        // The read marking runs inside one transaction so that partial updates are never visible.
        database.withTransaction {
            markReadTransaction(
                repository = this,
                kind = kind,
                ownerUserId = ownerUserId,
            )
        }
    }

    suspend fun fetchMomentForDetail(
        momentId: String,
        ownerUserId: String,
        isRequestCurrent: suspend () -> Boolean,
    ): Result<MomentDetailEntry> {
        val normalizedId = momentId.trim()
        // An empty id is reported as stale rather than as a remote error, so callers treat it like
        // a superseded request and make no network call.
        if (normalizedId.isEmpty()) return Result.failure(StaleNotificationCommit())
        // Checked before the network call so a superseded request costs no fetch; the commit gets
        // the same check so it can stop after the fetch too.
        if (!isRequestCurrent()) return Result.failure(StaleNotificationCommit())
        val detail = remoteDataSource.getMoment(normalizedId).getOrElse { return Result.failure(it) }
        // The response must describe the requested moment; a mismatch is never committed.
        if (detail.momentId.trim() != normalizedId) {
            return u3007u3007.ILil("GetMoment response id mismatch")
        }
        // Unavailable moments are reported before any write, so nothing is stored for them.
        if (decideMomentEntry(detail, ownerUserId) == MomentEntryDecision.Unavailable) {
            return Result.failure(MomentUnavailableException())
        }
        return commitSafely {
            commitFetchedMomentDetail(
                detail = detail,
                ownerUserId = ownerUserId,
                isRequestCurrent = isRequestCurrent,
            )
        }
    }

    suspend fun reconcileMomentAfterEdit(
        momentId: String,
        ownerUserId: String,
        reconcileGeneration: Long,
    ): Result<Unit> {
        val normalizedMomentId = momentId.trim()
        // Currency is tied to the generation handed out by beginMomentReconciliation; starting a
        // newer reconciliation for the same owner and moment makes this one stale.
        val isCurrent = {
            momentReconcileGate.isCurrent(
                ownerUserId = ownerUserId,
                momentId = normalizedMomentId,
                reconcileGeneration = reconcileGeneration,
            )
        }
        if (normalizedMomentId.isEmpty() || !isCurrent()) return Result.failure(StaleNotificationCommit())
        val detail = remoteDataSource.getMoment(normalizedMomentId).getOrElse { return Result.failure(it) }
        if (detail.momentId.trim() != normalizedMomentId) {
            return u3007u3007.ILil("GetMoment response id mismatch")
        }
        // A reconcile after an edit only applies to the owner's own moment, so a response for
        // another user is rejected. fetchMomentForDetail does not make this check.
        if (detail.userId != ownerUserId) {
            return u3007u3007.ILil("GetMoment response owner mismatch")
        }
        if (decideMomentEntry(detail, ownerUserId) == MomentEntryDecision.Unavailable) {
            return Result.failure(MomentUnavailableException())
        }
        return commitSafely {
            commitReconciledMomentAfterEdit(
                momentId = normalizedMomentId,
                detail = detail,
                isRequestCurrent = isCurrent,
            )
        }
    }

    // Throws when the caller's request has been superseded, aborting the surrounding commit.
    private suspend fun requireCurrentRequest(isRequestCurrent: suspend () -> Boolean) {
        if (!isRequestCurrent()) {
            throw StaleNotificationCommit()
        }
    }

    // Passes a remote failure through unchanged; otherwise commits the fetched page.
    private suspend fun <T> Result<T>.commitRemotePage(
        commit: suspend (T) -> NotificationSyncResult,
    ): Result<NotificationSyncResult> {
        val error = exceptionOrNull()
        return if (error == null) {
            // getOrThrow cannot throw here because error was null, and any failure in commit is
            // caught by commitSafely.
            commitSafely { commit(getOrThrow()) }
        } else {
            Result.failure(error)
        }
    }

    // Wraps failures in a Result while still propagating coroutine cancellation.
    private suspend fun <T> commitSafely(block: suspend () -> T): Result<T> {
        return try {
            Result.success(block())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    private suspend fun commitInteractionFirstPage(
        page: NotificationPage<InteractionNotification>,
        mode: NotificationFirstPageMode,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        // Stored rows are read inside the transaction so the merge and the delete-and-rewrite work
        // on one consistent snapshot.
        val existing = dao.getInteractions(ownerUserId).map { it.toDomain() }
        val previousHeadKey = existing.firstOrNull()?.logicalPresentationKey()
        val incoming = page.items.distinctBy { it.interactionId }
        val merged = when (mode) {
            // Replace still collapses items that share a logical presentation key, keeping the
            // first one, so two ids with one presentation key yield one row.
            NotificationFirstPageMode.Replace -> incoming.distinctBy { it.logicalPresentationKey() }
            NotificationFirstPageMode.MergeHead -> mergeInteractionHead(incoming, existing)
        }
        // Stored rows are deleted and rewritten in merged order so each position index runs 0..n-1
        // with no gaps; the transaction keeps readers from seeing the empty list.
        dao.deleteInteractions(ownerUserId)
        dao.upsertInteractions(
            merged.mapIndexed { index, item -> item.toEntity(ownerUserId, index.toLong()) }
        )
        dao.upsertPageState(
            firstPageState(
                ownerUserId,
                NotificationKind.Interaction,
                page,
                mode,
                dao.getPageState(ownerUserId, NotificationKind.Interaction.storageValue),
            )
        )
        // Head change compares logical keys rather than ids, so a new id with the same
        // presentation as the old head is not reported as a change. The receipt prefers the newest
        // incoming item and falls back to the merged head when the page was empty.
        NotificationSyncResult(
            incoming.size,
            previousHeadKey != merged.firstOrNull()?.logicalPresentationKey(),
            toPublicationReceipt(incoming.firstOrNull() ?: merged.firstOrNull()),
        )
    }

    private suspend fun commitInteractionAppend(
        page: NotificationPage<InteractionNotification>,
        requestedCursor: String,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getInteractions(ownerUserId)
        // Both sets cover all stored rows, so an item already kept under another id but with the
        // same presentation is also dropped.
        val existingIds = existing.mapTo(LinkedHashSet()) { it.interactionId }
        val existingLogicalKeys = existing.asSequence()
            .map(InteractionNotificationEntity::toDomain)
            .map(InteractionNotification::logicalPresentationKey)
            .toMutableSet()
        // Skip items already stored, either by id or by their logical presentation key.
        val newItems = page.items
            .distinctBy { it.interactionId }
            .distinctBy { it.logicalPresentationKey() }
            .filterNot { it.interactionId in existingIds || it.logicalPresentationKey() in existingLogicalKeys }
        // New rows take indices after the stored ones: with 20 stored and 3 new, positions 20, 21
        // and 22, which keeps appended items below the existing list.
        dao.upsertInteractions(
            newItems.mapIndexed { index, item -> item.toEntity(ownerUserId, existing.size.toLong() + index) }
        )
        dao.upsertPageState(
            appendPageState(
                ownerUserId,
                NotificationKind.Interaction,
                page,
                requestedCursor,
                dao.getPageState(ownerUserId, NotificationKind.Interaction.storageValue),
            )
        )
        // An append never moves the head, so the head-changed flag is always false.
        NotificationSyncResult(newItems.size, false)
    }

    private suspend fun commitSystemFirstPage(
        page: NotificationPage<SystemNotification>,
        mode: NotificationFirstPageMode,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getSystems(ownerUserId)
        val previousHeadId = existing.firstOrNull()?.notificationId
        val incoming = page.items.distinctBy { it.notificationId }
        val merged = when (mode) {
            NotificationFirstPageMode.Replace -> incoming
            NotificationFirstPageMode.MergeHead -> {
                val incomingIds = incoming.mapTo(LinkedHashSet()) { it.notificationId }
                // Incoming items go first and stored items follow in their old order, minus any id
                // the page already returned, so the newer copy of a repeated notification wins.
                incoming + existing.filterNot { it.notificationId in incomingIds }.map { it.toDomain() }
            }
        }
        dao.deleteSystems(ownerUserId)
        dao.upsertSystems(
            merged.mapIndexed { index, item -> item.toEntity(ownerUserId, index.toLong()) }
        )
        dao.upsertPageState(
            firstPageState(
                ownerUserId,
                NotificationKind.System,
                page,
                mode,
                dao.getPageState(ownerUserId, NotificationKind.System.storageValue),
            )
        )
        // Unlike interactions, system notifications are compared and merged by id only, with no
        // logical-key deduplication.
        NotificationSyncResult(incoming.size, previousHeadId != merged.firstOrNull()?.notificationId)
    }

    private suspend fun commitSystemAppend(
        page: NotificationPage<SystemNotification>,
        requestedCursor: String,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getSystems(ownerUserId)
        val existingIds = existing.mapTo(LinkedHashSet()) { it.notificationId }
        // Only ids are checked here; system notifications have no logical-key filter on append.
        val newItems = page.items
            .distinctBy { it.notificationId }
            .filterNot { it.notificationId in existingIds }
        dao.upsertSystems(
            newItems.mapIndexed { index, item -> item.toEntity(ownerUserId, existing.size.toLong() + index) }
        )
        dao.upsertPageState(
            appendPageState(
                ownerUserId,
                NotificationKind.System,
                page,
                requestedCursor,
                dao.getPageState(ownerUserId, NotificationKind.System.storageValue),
            )
        )
        NotificationSyncResult(newItems.size, false)
    }
}
