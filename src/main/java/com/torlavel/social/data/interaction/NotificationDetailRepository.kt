/*
 * Keeps a local Room copy of one user's interaction and system notifications in step with a remote
 * source, and fetches moments for notification detail views. Reads go straight to the DAO and map
 * rows to domain objects, usually after trimming the owner id. syncFirstPage and appendPage fetch
 * a remote page and then commit it in a single database transaction that rewrites the ordered rows
 * and the per-kind paging state. appendPage works from the stored cursor, so it does nothing until
 * a first page has stored state. Failures come back as Result values while coroutine cancellation
 * is rethrown, and reconcileMomentAfterEdit needs a generation from beginMomentReconciliation.
 */
package com.torlavel.social.data.interaction

import androidx.room.withTransaction
import app.notification.InteractionNotification
import app.notification.NotificationActor
import app.notification.NotificationPage
import app.notification.SystemNotification
import app.notification.toInteractionKey
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import com.torlavel.social.data.local.entities.NotificationPageStateEntity
import com.torlavel.social.data.local.entities.SystemNotificationEntity
import com.torlavel.social.model.interaction.NotificationKind
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.model.foundation.toRiskInfo
import app.notification.InteractionNotificationTarget
import app.social.model.Moment

/**
 * The gate belongs to this repository instance, so a generation from beginMomentReconciliation is
 * only compared against calls on the same instance.
 */
internal class NotificationDetailRepository(
    internal val database: AppDatabase,
    private val remoteDataSource: NotificationDetailRemoteDataSource,
    private val momentReconcileGate: MomentReconcileGate = MomentReconcileGate(),
) {

    /**
     * Taken from the database once; every read and every commit transaction below goes through
     * this DAO.
     */
    internal val dao = database.notificationDao()

    /**
     * Returns the gate's generation for this owner and moment; pass it to
     * reconcileMomentAfterEdit, which fails as stale once the gate no longer reports it as
     * current.
     */
    fun beginMomentReconciliation(
        ownerUserId: String,
        momentId: String,
    ): Long = momentReconcileGate.next(ownerUserId = ownerUserId, momentId = momentId)

    /**
     * Each DAO emission is mapped row by row to the domain type, keeping the order the DAO query
     * returns.
     */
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

    /**
     * Null until a first page has been committed for this owner and kind; otherwise it holds the
     * cursor and hasMore flag that appendPage reads.
     */
    suspend fun getPageState(
        ownerUserId: String,
        kind: NotificationKind,
    ): NotificationPageStateEntity? {
        return dao.getPageState(ownerUserId.trim(), kind.storageValue)
    }

    /**
     * Uses the first stored row as the head, the same firstOrNull rule commitInteractionFirstPage
     * uses to decide whether the head changed.
     */
    suspend fun getInteractionHeadId(ownerUserId: String): String? {
        return dao.getInteractions(ownerUserId.trim()).firstOrNull()?.interactionId
    }

    suspend fun getSystemHeadId(ownerUserId: String): String? {
        return dao.getSystems(ownerUserId.trim()).firstOrNull()?.notificationId
    }

    /**
     * Always requests from a null cursor. A blank owner fails before any network call, a remote
     * failure is returned unchanged, and only a successful page reaches the commit transaction.
     */
    suspend fun syncFirstPage(
        kind: NotificationKind,
        mode: NotificationFirstPageMode,
        ownerUserId: String,
        limit: Int = 20,
    ): Result<NotificationSyncResult> {
        if (ownerUserId.isBlank()) return Result.failure(IllegalArgumentException("Notification owner is empty"))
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

    /**
     * Continues from the stored cursor. With no stored state, hasMore false, or a blank cursor, it
     * succeeds with zero items and no head change and makes no remote call. For example, stored
     * state {hasMore=true, nextCursor=" c2 "} requests cursor "c2".
     */
    suspend fun appendPage(
        kind: NotificationKind,
        ownerUserId: String,
        limit: Int = 20,
    ): Result<NotificationSyncResult> {
        if (ownerUserId.isBlank()) return Result.failure(IllegalArgumentException("Notification owner is empty"))
        val currentState = dao.getPageState(ownerUserId, kind.storageValue)
            ?: return Result.success(NotificationSyncResult(0, false))
        // Trimming makes a whitespace-only cursor count as missing, which ends paging.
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

    /**
     * Runs markKindRead inside one transaction and turns any failure other than cancellation into
     * Result.failure.
     */
    suspend fun markRead(
        kind: NotificationKind,
        ownerUserId: String,
    ): Result<Unit> = commitSafely {
        database.withTransaction {
            markKindRead(
                kind = kind,
                ownerUserId = ownerUserId,
            )
        }
    }

    /**
     * Checks run in order: a blank id or a superseded request fails as StaleNotificationCommit
     * before any network call, then come the remote fetch, the id check and the availability
     * decision. Only then is the overload that takes the fetched moment run inside commitSafely,
     * with the same isRequestCurrent callback.
     */
    suspend fun fetchMomentForDetail(
        momentId: String,
        ownerUserId: String,
        isRequestCurrent: suspend () -> Boolean,
    ): Result<MomentDetailEntry> {
        val normalizedId = momentId.trim()
        if (normalizedId.isEmpty()) return Result.failure(StaleNotificationCommit())
        if (!isRequestCurrent()) return Result.failure(StaleNotificationCommit())
        val detail = remoteDataSource.getMoment(normalizedId).getOrElse { return Result.failure(it) }
        // Both ids are compared after trimming, so a request for "m1" answered with " m1 " passes
        // and one answered with "m2" fails.
        if (detail.momentId.trim() != normalizedId) {
            return Result.failure(IllegalStateException("GetMoment response id mismatch"))
        }
        if (decideMomentEntry(detail, ownerUserId) == MomentEntryDecision.Unavailable) {
            return Result.failure(MomentUnavailableException())
        }
        return commitSafely {
            fetchMomentForDetail(
                moment = detail,
                ownerUserId = ownerUserId,
                isRequestCurrent = isRequestCurrent,
            )
        }
    }

    /**
     * Follows the same steps as fetchMomentForDetail, but currency comes from the gate generation,
     * and the response userId must equal ownerUserId exactly, without trimming.
     */
    suspend fun reconcileMomentAfterEdit(
        momentId: String,
        ownerUserId: String,
        reconcileGeneration: Long,
    ): Result<Unit> {
        val normalizedMomentId = momentId.trim()
        // A lambda rather than a captured Boolean, so the generation is checked again whenever the
        // transaction calls it, after the network round trip.
        val isCurrent = {
            momentReconcileGate.isCurrent(
                ownerUserId = ownerUserId,
                momentId = normalizedMomentId,
                generation = reconcileGeneration,
            )
        }
        if (normalizedMomentId.isEmpty() || !isCurrent()) return Result.failure(StaleNotificationCommit())
        val detail = remoteDataSource.getMoment(normalizedMomentId).getOrElse { return Result.failure(it) }
        if (detail.momentId.trim() != normalizedMomentId) {
            return Result.failure(IllegalStateException("GetMoment response id mismatch"))
        }
        if (detail.userId != ownerUserId) {
            return Result.failure(IllegalStateException("GetMoment response owner mismatch"))
        }
        if (decideMomentEntry(detail, ownerUserId) == MomentEntryDecision.Unavailable) {
            return Result.failure(MomentUnavailableException())
        }
        return commitSafely {
            reconcileMomentAfterEditTransaction(
                normalizedMomentId = normalizedMomentId,
                moment = detail,
                isCurrent = isCurrent,
            )
        }
    }

    // Throws when the caller's request has been superseded, aborting the surrounding commit.
    internal suspend fun requireCurrentRequest(isRequestCurrent: suspend () -> Boolean) {
        if (!isRequestCurrent()) {
            throw StaleNotificationCommit()
        }
    }

    // Passes a remote failure through unchanged; otherwise commits the fetched page.
    private suspend fun <T> Result<T>.commitRemotePage(
        commit: suspend (T) -> NotificationSyncResult,
    ): Result<NotificationSyncResult> {
        // Taking the exception first means the success branch can call getOrThrow knowing it will
        // not throw.
        val error = exceptionOrNull()
        return if (error == null) {
            commitSafely { commit(getOrThrow()) }
        } else {
            Result.failure(error)
        }
    }

    // Wraps failures in a Result while still propagating coroutine cancellation.
    private suspend fun <T> commitSafely(block: suspend () -> T): Result<T> {
        // Result.success is built only after block returns, so a failure partway through a
        // transaction block becomes a failure result and not a partial success.
        return try {
            Result.success(block())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Rebuilds the owner's whole interaction list: reads the stored rows, computes the new order,
     * deletes every row and reinserts with positions 0 to n-1. It all runs in one transaction, so
     * a failure also rolls back the delete.
     */
    internal suspend fun commitInteractionFirstPage(
        page: NotificationPage<InteractionNotification>,
        mode: NotificationFirstPageMode,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getInteractions(ownerUserId).map { it.toDomain() }
        val previousHeadKey = existing.firstOrNull()?.toInteractionKey()
        // Deduplicated by id here and then by logical key in either mode, so two ids that share a
        // key keep only the first in page order.
        val incoming = page.items.distinctBy { it.interactionId }
        val merged = when (mode) {
            NotificationFirstPageMode.Replace -> incoming.distinctBy { it.toInteractionKey() }
            NotificationFirstPageMode.MergeHead -> mergeInteractionHead(incoming, existing)
        }
        // Deleting first removes rows that the merged list no longer holds; an upsert alone would
        // leave them with stale positions.
        dao.deleteInteractions(ownerUserId)
        dao.upsertInteractions(
            merged.mapIndexed { index, item -> item.toEntity(ownerUserId, index.toLong()) }
        )
        // The page state is read inside the same transaction, so MergeHead keeps the cursor stored
        // before this commit.
        dao.upsertPageState(
            firstPageState(
                ownerUserId,
                NotificationKind.Interaction,
                page,
                mode,
                dao.getPageState(ownerUserId, NotificationKind.Interaction.storageValue),
            )
        )
        // Reports the incoming count, not the number of rows written. The head counts as changed
        // when the first key differs, including null against non-null. For example, stored head
        // key K1 and page [K2, K1] give changed=true and a receipt for the K2 item; an empty page
        // gives a receipt for the merged head.
        NotificationSyncResult(
            incoming.size,
            previousHeadKey != merged.firstOrNull()?.toInteractionKey(),
            (incoming.firstOrNull() ?: merged.firstOrNull()).toPublicationReceipt(),
        )
    }

    /**
     * Adds only unseen items after the stored rows. Positions continue from the stored row count,
     * so 5 stored rows and 3 new items get positions 5, 6 and 7. Nothing is deleted, and the
     * head-changed flag is always false because items only go at the tail.
     */
    internal suspend fun commitInteractionAppend(
        page: NotificationPage<InteractionNotification>,
        requestedCursor: String?,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getInteractions(ownerUserId)
        val existingIds = existing.mapTo(LinkedHashSet()) { it.interactionId }
        // Keys are built from domain objects so they match how incoming items are keyed in the
        // filter below.
        val existingLogicalKeys = existing.asSequence()
            .map(InteractionNotificationEntity::toDomain)
            .map(InteractionNotification::toInteractionKey)
            .toMutableSet()
        // Skip items already stored, either by id or by their logical presentation key.
        val newItems = page.items
            .distinctBy { it.interactionId }
            .distinctBy { it.toInteractionKey() }
            .filterNot { it.interactionId in existingIds || it.toInteractionKey() in existingLogicalKeys }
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
        NotificationSyncResult(newItems.size, false)
    }

    /**
     * Same rebuild as the interaction version, but items are deduplicated only by notificationId.
     * MergeHead puts incoming items first and keeps stored rows whose ids are absent, so stored
     * [a,b,c] and incoming [d,b] become [d,b,a,c].
     */
    internal suspend fun commitSystemFirstPage(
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
        // No receipt is built here; the head counts as changed when the first id differs from the
        // stored head id.
        NotificationSyncResult(incoming.size, previousHeadId != merged.firstOrNull()?.notificationId)
    }

    /**
     * Appends by id only, with positions that continue from the stored row count; items already
     * stored under the same id are skipped.
     */
    internal suspend fun commitSystemAppend(
        page: NotificationPage<SystemNotification>,
        requestedCursor: String?,
        ownerUserId: String,
    ): NotificationSyncResult = database.withTransaction {
        val existing = dao.getSystems(ownerUserId)
        val existingIds = existing.mapTo(LinkedHashSet()) { it.notificationId }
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

private const val DEFAULT_NOTIFICATION_PAGE_SIZE = 20

// The cursor only advances when the page returns a new, non-blank one; otherwise paging stops.
private fun <T> appendPageState(
    ownerUserId: String,
    kind: NotificationKind,
    page: NotificationPage<T>,
    requestedCursor: String?,
    existing: NotificationPageStateEntity?,
) = NotificationPageStateEntity(
    ownerUserId = ownerUserId,
    kind = kind.storageValue,
    nextCursor = page.nextCursor?.trim()?.takeIf { it.isNotEmpty() }?.takeIf { it != requestedCursor } ?: requestedCursor,
    hasMore = page.hasMore && page.nextCursor?.trim()?.takeIf { it.isNotEmpty() }?.takeIf { it != requestedCursor } != null,
    committedGeneration = 0L,
    lastFullRefreshAtMs = existing?.lastFullRefreshAtMs ?: 0L,
)

// Merging a head page keeps the stored paging position; a replace marks a full refresh.
private fun <T> firstPageState(
    ownerUserId: String,
    kind: NotificationKind,
    page: NotificationPage<T>,
    mode: NotificationFirstPageMode,
    existing: NotificationPageStateEntity?,
) = NotificationPageStateEntity(
    ownerUserId = ownerUserId,
    kind = kind.storageValue,
    nextCursor = if (mode == NotificationFirstPageMode.MergeHead && existing != null) existing.nextCursor else page.nextCursor?.trim()?.takeIf { it.isNotEmpty() },
    hasMore = if (mode == NotificationFirstPageMode.MergeHead && existing != null) existing.hasMore else page.hasMore && page.nextCursor.isNullOrBlank().not(),
    committedGeneration = 0L,
    lastFullRefreshAtMs = if (mode == NotificationFirstPageMode.Replace) System.currentTimeMillis() else existing?.lastFullRefreshAtMs ?: 0L,
)

/**
 * Compares the raw type value with the Like constant's value; only items that pass are collapsed
 * in mergeInteractionHead.
 */
private fun InteractionNotification.isLikeInteraction(): Boolean = interactionType == UserInteractionType.Like.value

// Incoming items come first; existing items are dropped when already present by id,
// and likes are collapsed so each presentation key appears only once.
private fun mergeInteractionHead(
    incoming: List<InteractionNotification>,
    existing: List<InteractionNotification>,
): List<InteractionNotification> {
    // Incoming items are cut to one per key first, keeping the earliest in page order.
    val normalizedIncoming = incoming.distinctBy(InteractionNotification::toInteractionKey)
    // An existing row whose id is here is dropped, because the incoming copy replaces it.
    val incomingIds = normalizedIncoming.mapTo(mutableSetOf()) { it.interactionId }
    // A stored like whose key matches an incoming like is dropped, because the incoming like
    // supersedes it.
    val incomingLikeTargets = normalizedIncoming.asSequence()
        .filter(InteractionNotification::isLikeInteraction)
        .map(InteractionNotification::toInteractionKey)
        .toSet()
    // Collects keys of stored likes already kept, so later stored likes with the same key are
    // dropped.
    val seenLikeTargets = mutableSetOf<String>()
    // Stored items that are not likes are kept even when their key matches an incoming item. For
    // example, incoming [like L1 key A] and existing [like L0 key A, comment C key B, like L2 key
    // D, like L3 key D] give [L1, C, L2].
    return normalizedIncoming + existing.mapNotNull { item ->
        when {
            item.interactionId in incomingIds -> null
            !item.isLikeInteraction() -> item
            item.toInteractionKey() in incomingLikeTargets -> null
            !seenLikeTargets.add(item.toInteractionKey()) -> null
            else -> item
        }
    }
}

/**
 * Builds the string from the trimmed owner id, so " u1 " and "u1" give the same
 * notification_detail_u1.
 */
internal fun notificationDetailContext(ownerUserId: String): String = "notification_detail_${ownerUserId.trim()}"

/**
 * Rebuilds the nested actor and target from flattened columns. A moment is built only when both
 * its id and its state column are non-null; other missing columns fall back to an empty user id,
 * status 0 and create time 0.
 */
internal fun InteractionNotificationEntity.toDomain(): InteractionNotification = InteractionNotification(
    interactionId = interactionId,
    interactionType = interactionType,
    actor = NotificationActor(
        userId = actorUserId,
        nickname = actorNickname,
        avatarUrl = actorAvatarUrl,
    ),
    target = InteractionNotificationTarget(
        entryType = targetEntryType,
        entryId = targetEntryId,
        moment = if (targetMomentId == null) {
            null
        } else {
            // With an id but no state the target moment becomes null, and its id is not kept
            // anywhere else in the target.
            targetMomentState?.let { state ->
                Moment(
                    momentId = targetMomentId,
                    userId = targetMomentUserId.orEmpty(),
                    status = targetMomentStatus ?: 0,
                    createTime = targetMomentCreateTime ?: 0L,
                    state = state,
                    images = targetMomentImages,
                    text = targetMomentText,
                    topWeight = targetMomentTopWeight,
                    interactionStatus = targetMomentInteractionStatus,
                    riskInfo = targetMomentRiskDisposition.toRiskInfo(),
                )
            }
        },
        followMomentId = followMomentId,
        followMoment = if (followMomentId == null) {
            null
        } else {
            // Unlike the target moment, followMomentId is still set from its own column even when
            // the state is null and followMoment becomes null.
            followMomentState?.let { state ->
                Moment(
                    momentId = followMomentId,
                    userId = followMomentUserId.orEmpty(),
                    status = followMomentStatus ?: 0,
                    createTime = followMomentCreateTime ?: 0L,
                    state = state,
                    images = followMomentImages,
                    text = followMomentText,
                    topWeight = followMomentTopWeight,
                    interactionStatus = followMomentInteractionStatus,
                    riskInfo = followMomentRiskDisposition.toRiskInfo(),
                )
            }
        },
    ),
    text = text,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * Flattens the nested target into nullable columns; each moment column is null when that moment is
 * absent, and the risk info is stored only as its disposition value. followMomentId falls back to
 * the nested follow moment's id when the explicit id is null, and the position is the row's index
 * given by the caller.
 */
internal fun InteractionNotification.toEntity(
    ownerUserId: String,
    position: Long,
): InteractionNotificationEntity = InteractionNotificationEntity(
    ownerUserId = ownerUserId,
    interactionId = interactionId,
    position = position,
    interactionType = interactionType,
    actorUserId = actor.userId,
    actorNickname = actor.nickname,
    actorAvatarUrl = actor.avatarUrl,
    targetEntryType = target.entryType,
    targetEntryId = target.entryId,
    targetMomentId = target.moment?.momentId,
    targetMomentUserId = target.moment?.userId,
    targetMomentStatus = target.moment?.status,
    targetMomentCreateTime = target.moment?.createTime,
    targetMomentState = target.moment?.state,
    targetMomentImages = target.moment?.images,
    targetMomentText = target.moment?.text,
    targetMomentTopWeight = target.moment?.topWeight,
    targetMomentInteractionStatus = target.moment?.interactionStatus,
    targetMomentRiskDisposition = target.moment?.riskInfo?.dispositionType?.value,
    followMomentId = target.followMomentId ?: target.followMoment?.momentId,
    followMomentUserId = target.followMoment?.userId,
    followMomentStatus = target.followMoment?.status,
    followMomentCreateTime = target.followMoment?.createTime,
    followMomentState = target.followMoment?.state,
    followMomentImages = target.followMoment?.images,
    followMomentText = target.followMoment?.text,
    followMomentTopWeight = target.followMoment?.topWeight,
    followMomentInteractionStatus = target.followMoment?.interactionStatus,
    followMomentRiskDisposition = target.followMoment?.riskInfo?.dispositionType?.value,
    text = text,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * A nullable receiver lets an empty page with an empty store produce a receipt whose fields are
 * all null.
 */
private fun InteractionNotification?.toPublicationReceipt(): NotificationPublicationReceipt = NotificationPublicationReceipt(
    stableKey = this?.interactionId,
    updateTimeMs = this?.updateTimeMs,
    hasUnread = this?.hasUnread,
)

/**
 * Maps the stored row field by field; the owner and position columns are not carried into the
 * domain object.
 */
internal fun SystemNotificationEntity.toDomain(): SystemNotification = SystemNotification(
    notificationId = notificationId,
    content = content,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * The position decides row order; the commit functions pass the list index, or the stored count
 * plus the index when appending.
 */
internal fun SystemNotification.toEntity(
    ownerUserId: String,
    position: Long,
): SystemNotificationEntity = SystemNotificationEntity(
    ownerUserId = ownerUserId,
    notificationId = notificationId,
    position = position,
    content = content,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)
