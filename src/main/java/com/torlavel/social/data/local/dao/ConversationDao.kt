/*
 * Room access to conversation list rows, messages and per-owner quick emoji state, plus
 * transactional helpers that decide whether an incoming row or the stored one wins. An incoming
 * list row loses when its updateTimeMs is older, a message loses when its updateVersion is lower,
 * and an inbox event loses when the stored lastInboxEventTimeMs is newer. beginHomeAction writes
 * an action's optimistic result and raises localActionRevision. A server response is then accepted
 * only while that revision, and for applyHomeActionResponse also the action id, still matches.
 * Refresh merges compare against earlier snapshots of the action columns, so an action started
 * during a refresh keeps its local state. Several writers first check that the given user is still
 * the profile flagged isCurrentUser.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.ConversationActiveHomeAction
import com.torlavel.social.data.local.entities.ConversationHomeActionCommit
import com.torlavel.social.data.local.entities.ConversationHomeMergeResult
import com.torlavel.social.data.local.entities.ConversationHomeProjectionCommit
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.InboxRef
import kotlinx.coroutines.flow.Flow
import com.torlavel.social.data.conversation.ConversationInboxActionMutation
import com.torlavel.social.data.conversation.ConversationInboxActionProjection
import com.torlavel.social.data.conversation.ConversationInboxActionReducer
import com.torlavel.social.data.conversation.ConversationRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.toActionProjection
import com.torlavel.social.model.conversation.InboxItemState
import com.torlavel.social.model.conversation.InboxType

/**
 * The test is strictly less than, so equal timestamps do not count as older: an incoming row at
 * 100 against a stored row at 100 still gets merged.
 */
private fun ConversationListItemEntity.isOlderRowThan(
        current: ConversationListItemEntity
    ): Boolean {
        if (updateTimeMs < current.updateTimeMs) return true
        return false
    }

    /**
     * Uses greater-or-equal, so a message with the same updateVersion as the stored one overwrites
     * it; insertOrUpdateMessageIfStrictlyNewer uses the stricter test.
     */
    private fun ConversationMessageEntity.shouldReplace(
        existing: ConversationMessageEntity
    ): Boolean = updateVersion >= existing.updateVersion

/**
 * Keeps the larger inbox event time of the two rows, so a refresh row (for example one carrying 0)
 * cannot pull the stored 500 back; the stale-event checks in the inbox-changed merges depend on
 * this.
 */
private fun ConversationListItemEntity.preserveInboxEventVersion(
        current: ConversationListItemEntity
    ): ConversationListItemEntity {
        return copy(
            lastInboxEventTimeMs = maxOf(lastInboxEventTimeMs, current.lastInboxEventTimeMs)
        )
    }

/**
 * If the stored row has no action id or type and is not a user-hidden row with a hiddenAtSeq, the
 * stored and incoming projections are reduced as a home-refresh merge, with the refresh start
 * taken from the stored envelope. Otherwise the stored projection is returned unchanged.
 */
private fun ConversationListItemEntity.actionProjectionWithoutSnapshot(
        current: ConversationListItemEntity
    ): ConversationInboxActionProjection {
        val currentProjection = current.toActionProjection()
        val hasActionIdentity = currentProjection.envelope.actionId != null ||
            currentProjection.envelope.actionType != null
        val retainedHiddenBoundary = currentProjection.inboxState == InboxItemState.UserHidden &&
            currentProjection.envelope.hiddenAtSeq != null
        if (!hasActionIdentity && !retainedHiddenBoundary) {
            return ConversationInboxActionReducer.reduce(
                current = currentProjection,
                mutation = ConversationInboxActionMutation.MergeHomeRefresh(
                    candidate = toActionProjection(),
                    refreshStart = ConversationRefreshActionSnapshot.from(currentProjection.envelope)
                )
            )
        }
        return currentProjection
    }

/** Applies the non-null counters of a server inbox state to the row. */
private fun ConversationListItemEntity.withInboxState(
    state: ConversationInboxState
): ConversationListItemEntity = copy(
    readSeq = state.readSeq ?: readSeq,
    unreadCount = state.unreadCount ?: unreadCount,
    hasUnread = state.hasUnread ?: hasUnread,
    markedUnread = state.markedUnread ?: markedUnread,
    userMsgCount = state.userMsgCount ?: userMsgCount
)

/** True when the row's local action moved on since the refresh snapshot was taken. */
private fun ConversationListItemEntity.actionChangedSince(
    snapshot: ConversationHomeRefreshActionSnapshot
): Boolean = localActionId != snapshot.localActionId ||
    localActionRevision != snapshot.localActionRevision ||
    localActionSettled != snapshot.localActionSettled

/** Keeps the local action columns of the stored row on an incoming row. */
private fun ConversationListItemEntity.withLocalActionOf(
    current: ConversationListItemEntity
): ConversationListItemEntity = copy(
    inboxState = current.inboxState,
    markedUnread = current.markedUnread,
    localActionRevision = current.localActionRevision,
    localActionId = current.localActionId,
    localActionType = current.localActionType,
    localActionSettled = current.localActionSettled,
    localActionBaseLastSeq = current.localActionBaseLastSeq,
    hiddenAtSeq = current.hiddenAtSeq
)

@Dao
interface ConversationDao {

    // ---- list items ----

    @Query("SELECT * FROM conversation_list_items WHERE (parentItemId IS NULL OR parentItemId = '') AND inboxState = 1 ORDER BY COALESCE(topWeight, 0) DESC, sortTimeMs DESC")
    fun observeHomeListItems(): Flow<List<ConversationListItemEntity>>

    // Unlike the home query, this one has no inboxState filter, so box children in any state are
    // emitted. Rows with a null topWeight sort as weight 0, then newest sortTimeMs first.
    @Query("SELECT * FROM conversation_list_items WHERE parentItemId = :parentItemId ORDER BY COALESCE(topWeight, 0) DESC, sortTimeMs DESC")
    fun observeBoxListItems(parentItemId: String): Flow<List<ConversationListItemEntity>>

    // A home row is one whose parentItemId is null or empty. This read covers every inboxState,
    // while observeHomeListItems shows only state 1.
    @Query("SELECT * FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''")
    suspend fun getAllHomeListItems(): List<ConversationListItemEntity>

    @Query("SELECT * FROM conversation_list_items WHERE itemId = :itemId")
    suspend fun getListItemById(itemId: String): ConversationListItemEntity?

    @Query("SELECT * FROM conversation_list_items WHERE sessionId = :sessionId LIMIT 1")
    suspend fun getListItemBySessionId(sessionId: String): ConversationListItemEntity?

    @Query("SELECT * FROM conversation_list_items WHERE sessionKind = :kind AND sessionId IS NOT NULL AND sessionId != ''")
    suspend fun getListItemsBySessionKind(kind: Int): List<ConversationListItemEntity>

    // Reads only the action columns that actionChangedSince compares; the merge and replace
    // methods take these as their snapshots.
    @Query("SELECT itemId, localActionId, localActionRevision, localActionSettled FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''")
    suspend fun getHomeRefreshActionSnapshots(): List<ConversationHomeRefreshActionSnapshot>

    // Returns null when no profile is flagged as current. The owner checks below then fail,
    // because null never equals the non-null id they are given.
    @Query("SELECT userID FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1")
    suspend fun getCurrentConversationOwnerUserId(): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateListItem(item: ConversationListItemEntity)

    // REPLACE overwrites whole rows with no version check; writes that must not lose newer data go
    // through the merge helpers below.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateListItems(items: List<ConversationListItemEntity>)

    // Deletes only top-level rows; rows inside boxes stay.
    @Query("DELETE FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''")
    suspend fun clearHomeListItems()

    @Query("DELETE FROM conversation_list_items WHERE itemId = :itemId")
    suspend fun deleteListItemById(itemId: String)

    @Query("DELETE FROM conversation_list_items WHERE parentItemId = :boxItemId")
    suspend fun clearBoxListItems(boxItemId: String)

    // ---- messages ----

    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId ORDER BY createTimeMs DESC, COALESCE(seq, -1) DESC LIMIT :limit")
    fun observeRecentMessages(sessionId: String, limit: Int): Flow<List<ConversationMessageEntity>>

    // Narrow read used to follow the status of quoted messages without loading whole message rows.
    @Query("SELECT msgId, status, updateVersion FROM conversation_messages WHERE sessionId = :sessionId AND msgId IN (:msgIds)")
    fun observeReplyTargetStatuses(sessionId: String, msgIds: List<String>): Flow<List<ConversationReplyTargetStatus>>

    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId ORDER BY createTimeMs DESC, COALESCE(seq, -1) DESC LIMIT :limit")
    suspend fun getRecentMessages(sessionId: String, limit: Int): List<ConversationMessageEntity>

    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId AND msgId = :msgId")
    suspend fun getMessageById(sessionId: String, msgId: String): ConversationMessageEntity?

    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId AND seq = :seq LIMIT 1")
    suspend fun getMessageBySeq(sessionId: String, seq: Long): ConversationMessageEntity?

    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId AND seq BETWEEN :lowerInclusiveSeq AND :upperInclusiveSeq ORDER BY seq ASC")
    suspend fun getMessagesInSeqRange(
        sessionId: String,
        lowerInclusiveSeq: Long,
        upperInclusiveSeq: Long
    ): List<ConversationMessageEntity>

    // TRIM keeps out rows whose local path is only whitespace.
    @Query("SELECT * FROM conversation_messages WHERE localImageUri IS NOT NULL AND TRIM(localImageUri) != ''")
    suspend fun getMessagesWithLocalImageUris(): List<ConversationMessageEntity>

    // A negative status marks a local outgoing message that is not yet confirmed;
    // clearConfirmedMessagesForSession keeps these rows.
    @Query("SELECT * FROM conversation_messages WHERE sessionId = :sessionId AND status < 0 ORDER BY createTimeMs DESC")
    suspend fun getLocalTransientOutgoingMessages(sessionId: String): List<ConversationMessageEntity>

    // Counts rows at or above the anchor in getRecentMessages' order, where a null seq counts as
    // -1, so the result is the limit that makes the anchor the last row loaded. For an anchor at
    // createTimeMs 1000 and seq 5, it counts rows created after 1000 plus rows at 1000 with seq of
    // 5 or more.
    @Query("SELECT COUNT(*) FROM conversation_messages WHERE sessionId = :sessionId AND (createTimeMs > :anchorCreateTimeMs OR (createTimeMs = :anchorCreateTimeMs AND COALESCE(seq, -1) >= :anchorSeq))")
    suspend fun countRecentMessagesThroughAnchor(sessionId: String, anchorCreateTimeMs: Long, anchorSeq: Long): Int

    // Highest server seq among the user's own confirmed messages with senderType 1; null when
    // there are none.
    @Query("SELECT MAX(seq) FROM conversation_messages WHERE sessionId = :sessionId AND senderId = :userId AND senderType = 1 AND status >= 0 AND seq > 0")
    suspend fun getLatestConfirmedSelfMessageSeq(sessionId: String, userId: String): Long?

    @Query("SELECT MAX(seq) FROM conversation_messages WHERE sessionId = :sessionId")
    suspend fun getLatestMessageSeq(sessionId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateMessage(message: ConversationMessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateMessages(messages: List<ConversationMessageEntity>)

    // Returns the number of rows changed, which is 0 when the message is absent.
    @Query("UPDATE conversation_messages SET hasRealtimeDeliveryEvidence = 1 WHERE sessionId = :sessionId AND msgId = :msgId")
    suspend fun markRealtimeDeliveryEvidence(sessionId: String, msgId: String): Int

    @Query("UPDATE conversation_messages SET hasRealtimeDeliveryEvidence = 0 WHERE sessionId = :sessionId AND msgId IN (:msgIds)")
    suspend fun clearRealtimeDeliveryEvidence(sessionId: String, msgIds: List<String>): Int

    // Compare-and-set: returns 0 and leaves the row alone when its status is no longer
    // expectedOldStatus.
    @Query("UPDATE conversation_messages SET status = :newStatus WHERE sessionId = :sessionId AND msgId = :msgId AND status = :expectedOldStatus")
    suspend fun updateMessageStatusIfCurrent(sessionId: String, msgId: String, expectedOldStatus: Int, newStatus: Int): Int

    // Runs across every session, not just one.
    @Query("UPDATE conversation_messages SET status = :retryableStatus WHERE status = :sendingStatus")
    suspend fun markSendingMessagesAsRetryable(sendingStatus: Int, retryableStatus: Int): Int

    // On a rejected send only status changes. On an accepted one seq takes the given value unless
    // it is null. Delivery evidence is set only when that seq lies above the highest covered upper
    // seq of the session, which is 0 with no segments. Example: coverage up to 40 and seq 41 sets
    // it; seq 40 keeps the old flag.
    @Query("UPDATE conversation_messages SET seq = CASE WHEN :sendAccepted THEN COALESCE(:seq, seq) ELSE seq END, status = :status, hasRealtimeDeliveryEvidence = CASE WHEN :sendAccepted = 1 AND :seq IS NOT NULL AND :seq > COALESCE((SELECT MAX(upperInclusiveSeq) FROM conversation_history_coverage_segments WHERE sessionId = :sessionId), 0) THEN 1 ELSE hasRealtimeDeliveryEvidence END WHERE sessionId = :sessionId AND msgId = :msgId")
    suspend fun applySendResultToExistingMessage(sessionId: String, msgId: String, sendAccepted: Boolean, seq: Long?, status: Int): Int

    @Query("DELETE FROM conversation_messages WHERE sessionId = :sessionId AND msgId = :msgId")
    suspend fun deleteMessageById(sessionId: String, msgId: String)

    // Keeps the unconfirmed local rows, those with a negative status.
    @Query("DELETE FROM conversation_messages WHERE sessionId = :sessionId AND status >= 0")
    suspend fun clearConfirmedMessagesForSession(sessionId: String)

    @Query("DELETE FROM conversation_messages WHERE sessionId = :sessionId")
    suspend fun clearMessagesForSession(sessionId: String)

    // ---- quick emoji state ----

    @Query("SELECT * FROM conversation_quick_emoji_state WHERE ownerUserId = :ownerUserId AND sessionId = :sessionId")
    suspend fun getQuickEmojiState(ownerUserId: String, sessionId: String): ConversationQuickEmojiStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateQuickEmojiState(state: ConversationQuickEmojiStateEntity)

    // ---- transactional helpers (run by the generated code inside withTransaction) ----

    @Transaction
    suspend fun insertOrUpdateMessageIfNotStale(message: ConversationMessageEntity) {
        // A missing row is always inserted; otherwise shouldReplace lets an equal or higher
        // updateVersion win.
        val existing = getMessageById(message.sessionId, message.msgId)
        if (existing == null || message.shouldReplace(existing)) insertOrUpdateMessage(message)
    }

    @Transaction
    suspend fun insertOrUpdateMessageIfStrictlyNewer(message: ConversationMessageEntity) {
        val existing = getMessageById(message.sessionId, message.msgId)
        // Equal versions keep the stored row here, unlike insertOrUpdateMessageIfNotStale.
        if (existing == null || message.updateVersion > existing.updateVersion) insertOrUpdateMessage(message)
    }

    @Transaction
    suspend fun insertOrUpdateMessagesIfNotStale(messages: List<ConversationMessageEntity>) {
        // Each message is checked on its own; stale ones are skipped without error and the rest
        // are still written.
        messages.forEach { insertOrUpdateMessageIfNotStale(it) }
    }

    @Transaction
    suspend fun clearUploadedLocalImageUri(sessionId: String, msgId: String, expectedLocalUri: String): Int {
        val message = getMessageById(sessionId, msgId) ?: return 0
        // Returns 0 when the stored local URI differs from the one the caller uploaded, so a URI
        // set later is not cleared.
        if (message.localImageUri != expectedLocalUri) return 0
        insertOrUpdateMessage(message.copy(localImageUri = null))
        return 1
    }

    @Transaction
    suspend fun clearUnavailableLocalImageUri(
        sessionId: String,
        msgId: String,
        expectedLocalUri: String,
        expectedRemoteUri: String?,
        expectedStatus: Int
    ): Int {
        val message = getMessageById(sessionId, msgId) ?: return 0
        // All three must still match. A null expectedRemoteUri matches only a row whose imageUrl
        // is null.
        if (message.localImageUri != expectedLocalUri || message.imageUrl != expectedRemoteUri ||
            message.status != expectedStatus
        ) return 0
        insertOrUpdateMessage(message.copy(localImageUri = null))
        return 1
    }

    /** Runs [block] and stores [clearSeq] only when it is newer than the stored one and the block succeeds. */
    @Transaction
    suspend fun advanceQuickEmojiClearSeq(
        sessionId: String,
        ownerUserId: String?,
        clearSeq: Long,
        block: suspend () -> Boolean
    ): Boolean {
        // Without an explicit owner this falls back to the current user, and with neither it
        // returns false without running block.
        val owner = ownerUserId ?: getCurrentConversationOwnerUserId() ?: return false
        val stored = getQuickEmojiState(owner, sessionId)
        // An equal seq is rejected too: with 7 stored, clearSeq 7 returns false and 8 goes on to
        // run block.
        if (stored != null && stored.clearSeq >= clearSeq) return false
        // When block reports failure nothing is stored, so the same clearSeq can be tried again.
        if (!block()) return false
        insertOrUpdateQuickEmojiState(ConversationQuickEmojiStateEntity(owner, sessionId, clearSeq))
        return true
    }

    @Transaction
    suspend fun applyInboxStateIfActionRevision(
        itemId: String,
        actionRevision: Long,
        inboxState: ConversationInboxState
    ): ConversationListItemEntity? {
        val item = getListItemById(itemId) ?: return null
        // A response for an earlier action revision is dropped and null is returned.
        if (item.localActionRevision != actionRevision) return null
        // Only the server's non-null counters replace local ones, and the action is marked
        // settled.
        val updated = item.withInboxState(inboxState).copy(localActionSettled = true)
        insertOrUpdateListItem(updated)
        return updated
    }

    @Transaction
    suspend fun applyHomeActionResponse(
        conversationId: String,
        actionId: String?,
        expectedRevision: Long,
        remoteInboxState: ConversationInboxState,
        userId: String?,
        inboxRef: InboxRef?
    ): ConversationListItemEntity? {
        // A null userId skips the owner check.
        if (userId != null && getCurrentConversationOwnerUserId() != userId) return null
        val item = getListItemById(conversationId) ?: return null
        // Both revision and action id must match; a null actionId matches only a row whose
        // localActionId is null.
        if (item.localActionRevision != expectedRevision || item.localActionId != actionId) return null
        var updated = item.withInboxState(remoteInboxState).copy(localActionSettled = true)
        // When given, the inbox reference also sets the row's state, sort time and top weight.
        if (inboxRef != null) {
            updated = updated.copy(
                inboxState = inboxRef.state.value,
                sortTimeMs = inboxRef.sortTimeMs,
                topWeight = inboxRef.topWeight
            )
        }
        insertOrUpdateListItem(updated)
        return updated
    }

    /** Writes the optimistic local state of a home action and returns the row with its parent box. */
    @Transaction
    suspend fun beginHomeAction(
        itemId: String,
        action: ConversationHomeAction,
        actionId: String,
        userId: String
    ): ConversationHomeActionCommit? {
        if (getCurrentConversationOwnerUserId() != userId) return null
        val item = getListItemById(itemId) ?: return null
        // MarkRead moves readSeq to lastSeq, or keeps it when lastSeq is null. Hide records
        // lastSeq as hiddenAtSeq, which may be null.
        val acted = when (action) {
            ConversationHomeAction.MarkRead -> item.copy(
                unreadCount = 0, hasUnread = false, markedUnread = false, readSeq = item.lastSeq ?: item.readSeq
            )
            ConversationHomeAction.MarkUnread -> item.copy(markedUnread = true)
            ConversationHomeAction.Hide -> item.copy(
                inboxState = InboxItemState.UserHidden.value, hiddenAtSeq = item.lastSeq
            )
        }
        // Raising the revision (for example 3 to 4) makes responses tied to revision 3 fail the
        // checks in applyInboxStateIfActionRevision and applyHomeActionResponse. The base seq
        // falls back to 0 when lastSeq is null.
        val updated = acted.copy(
            localActionRevision = item.localActionRevision + 1,
            localActionId = actionId,
            localActionType = action.value,
            localActionSettled = false,
            localActionBaseLastSeq = item.lastSeq ?: 0L
        )
        insertOrUpdateListItem(updated)
        // The parent comes from the row before the update, and an empty parentItemId counts as no
        // parent.
        val parent = item.parentItemId?.takeIf { it.isNotEmpty() }?.let { getListItemById(it) }
        return ConversationHomeActionCommit(item = updated, parentItem = parent)
    }

    // A single read with no owner check and no transaction.
    suspend fun captureHomeRefreshSnapshot(): ConversationHomeRefreshSnapshot =
        ConversationHomeRefreshSnapshot.from(getAllHomeListItems())

    /** Snapshot of the home rows, leaving out the rows whose action is still in flight. */
    @Transaction
    suspend fun captureAuthoritativeHomeRefreshSnapshot(
        activeActions: Set<ConversationActiveHomeAction>
    ): ConversationHomeRefreshSnapshot {
        // Rows with an action in flight are left out, so a snapshot built from this carries no
        // action state for them.
        val activeIds = activeActions.map { it.itemId }.toSet()
        return ConversationHomeRefreshSnapshot.from(getAllHomeListItems().filterNot { it.itemId in activeIds })
    }

    @Transaction
    suspend fun clearArtificialUnreadOverride(itemId: String, userId: String): ConversationListItemEntity? {
        if (getCurrentConversationOwnerUserId() != userId) return null
        val item = getListItemById(itemId) ?: return null
        // When markedUnread is null or false, nothing is written and the stored row is returned.
        if (item.markedUnread != true) return item
        val updated = item.copy(markedUnread = false)
        insertOrUpdateListItem(updated)
        return updated
    }

    @Transaction
    suspend fun mergeHomeListItems(items: List<ConversationListItemEntity>) {
        // With no snapshots, every incoming row that is not older replaces the stored action
        // columns as well.
        mergeHomeListItems(items, emptyMap<String, ConversationHomeRefreshActionSnapshot>())
    }

    /** Merges incoming rows; a row whose local action changed since [snapshots] keeps its action columns. */
    @Transaction
    suspend fun mergeHomeListItems(
        items: List<ConversationListItemEntity>,
        snapshots: Map<String, ConversationHomeRefreshActionSnapshot>
    ) {
        // Rows are handled one by one. A new id is inserted as is, and an incoming row older than
        // the stored one is skipped.
        items.forEach { incoming ->
            val current = getListItemById(incoming.itemId)
            if (current == null) {
                insertOrUpdateListItem(incoming)
            } else if (!incoming.isOlderRowThan(current)) {
                val snapshot = snapshots[incoming.itemId]
                // Example: snapshot revision 3 and stored revision 4 means an action began after
                // the snapshot, so the incoming row keeps the stored action columns. A row with no
                // snapshot takes the incoming columns.
                val merged = if (snapshot != null && current.actionChangedSince(snapshot)) {
                    incoming.withLocalActionOf(current)
                } else {
                    incoming
                }
                insertOrUpdateListItem(merged.preserveInboxEventVersion(current))
            }
        }
    }

    @Transaction
    suspend fun mergeHomeListItems(
        items: List<ConversationListItemEntity>,
        snapshots: Map<String, ConversationHomeRefreshActionSnapshot>,
        logTrace: Boolean
    ) {
        // logTrace has no effect on the merge.
        mergeHomeListItems(items, snapshots)
    }

    @Transaction
    suspend fun mergeHomeListItems(
        items: List<ConversationListItemEntity>,
        expectedSnapshot: ConversationHomeRefreshSnapshot
    ): ConversationHomeMergeResult {
        mergeHomeListItems(items, expectedSnapshot.actionSnapshotsById)
        // Re-reads each id after the merge, so skipped older rows appear with their stored values
        // and ids with no row are left out.
        return ConversationHomeMergeResult(items.mapNotNull { getListItemById(it.itemId) })
    }

    @Transaction
    suspend fun mergeHomeListItems(
        items: List<ConversationListItemEntity>,
        expectedSnapshot: ConversationHomeRefreshSnapshot,
        protectedFromUtc: Long,
        tombstones: Map<String, ConversationHomeProjectionCommit>,
        logTrace: Boolean
    ): ConversationHomeMergeResult {
        // A tombstoned incoming row passes only when its updateTimeMs is at least
        // protectedFromUtc. With 1000, a tombstoned row at 900 is dropped and one at 1200 is
        // merged.
        val kept = items.filter { it.itemId !in tombstones || it.updateTimeMs >= protectedFromUtc }
        return mergeHomeListItems(kept, expectedSnapshot)
    }

    @Transaction
    suspend fun replaceHomeListItems(items: List<ConversationListItemEntity>) {
        // Clearing first means any home row missing from items disappears; box children stay.
        clearHomeListItems()
        insertOrUpdateListItems(items)
    }

    @Transaction
    suspend fun replaceHomeListItems(
        items: List<ConversationListItemEntity>,
        snapshots: Map<String, ConversationHomeRefreshActionSnapshot>
    ) {
        // Reads the stored rows before the clear in the delegated replace, so their action columns
        // can be carried over.
        val currentById = getAllHomeListItems().associateBy { it.itemId }
        val merged = items.map { incoming ->
            val current = currentById[incoming.itemId]
            val snapshot = snapshots[incoming.itemId]
            if (current != null && snapshot != null && current.actionChangedSince(snapshot)) {
                incoming.withLocalActionOf(current)
            } else {
                incoming
            }
        }
        replaceHomeListItems(merged)
    }

    @Transaction
    suspend fun replaceHomeListItems(
        items: List<ConversationListItemEntity>,
        expectedSnapshot: ConversationHomeRefreshSnapshot
    ) {
        replaceHomeListItems(items, expectedSnapshot.actionSnapshotsById)
    }

    /** Replaces the home rows; rows committed locally after [protectedFromUtc] stand as [tombstones] say. */
    @Transaction
    suspend fun replaceHomeListItems(
        items: List<ConversationListItemEntity>,
        expectedSnapshot: ConversationHomeRefreshSnapshot,
        protectedFromUtc: Long,
        tombstones: Map<String, ConversationHomeProjectionCommit>
    ) {
        // Tombstoned rows from protectedFromUtc onward take the place of incoming rows with the
        // same id, and are added even when items lacks them.
        val protectedItems = tombstones.values.map { it.item }.filter { it.updateTimeMs >= protectedFromUtc }
        val protectedIds = protectedItems.map { it.itemId }.toSet()
        replaceHomeListItems(items.filterNot { it.itemId in protectedIds } + protectedItems, expectedSnapshot)
    }

    @Transaction
    suspend fun mergeBoxListItems(
        parentItemId: String,
        entities: List<ConversationListItemEntity>,
        authoritativeUserId: String?,
        refreshSnapshot: ConversationHomeRefreshSnapshot?,
        clearMissingLocalArtifacts: Boolean
    ): Boolean {
        // A null authoritativeUserId skips the owner check; a mismatch returns false without
        // writing.
        if (authoritativeUserId != null && getCurrentConversationOwnerUserId() != authoritativeUserId) return false
        if (clearMissingLocalArtifacts) {
            // Keeps only stored rows whose ids appear in entities, then clears the whole box and
            // writes those back. Box rows that are absent from entities are removed.
            val kept = entities.mapNotNull { getListItemById(it.itemId) }
            clearBoxListItems(parentItemId)
            insertOrUpdateListItems(kept)
        }
        // Box children pass through the same per-row merge as home rows.
        mergeHomeListItems(entities, refreshSnapshot?.actionSnapshotsById ?: emptyMap())
        return true
    }

    @Transaction
    suspend fun mergeInboxChangedListItems(
        items: List<ConversationListItemEntity>,
        updatedAtMs: Long
    ): ConversationInboxChangedListMergeResult {
        // Each item ends up in exactly one of these: written, stale by event time, or stale by row
        // time.
        val persisted = mutableListOf<ConversationListItemEntity>()
        val staleEvents = mutableMapOf<String, Long>()
        val staleRows = mutableMapOf<String, Long>()
        items.forEach { incoming ->
            val current = getListItemById(incoming.itemId)
            when {
                // Example: with updatedAtMs 500 and a stored event time of 700, the row is left
                // alone and 700 is reported. The event check comes before the row-age check.
                current != null && current.lastInboxEventTimeMs > updatedAtMs ->
                    staleEvents[incoming.itemId] = current.lastInboxEventTimeMs
                current != null && incoming.isOlderRowThan(current) ->
                    staleRows[incoming.itemId] = current.updateTimeMs
                else -> {
                    // Here any stored event time is at most updatedAtMs, so the row ends up
                    // stamped with updatedAtMs.
                    val row = incoming.copy(lastInboxEventTimeMs = updatedAtMs)
                    val merged = if (current != null) row.preserveInboxEventVersion(current) else row
                    insertOrUpdateListItem(merged)
                    persisted += merged
                }
            }
        }
        return ConversationInboxChangedListMergeResult(persisted, staleEvents, staleRows)
    }

    @Transaction
    suspend fun mergeInboxChangedState(
        inbox: InboxRef,
        state: ConversationInboxState,
        updatedAtMs: Long
    ): ConversationInboxChangedStateMergeResult {
        // A missing row returns both fields null; a newer stored event returns its time with no
        // write.
        val current = getListItemById(inbox.itemId) ?: return ConversationInboxChangedStateMergeResult(null, null)
        if (current.lastInboxEventTimeMs > updatedAtMs) {
            return ConversationInboxChangedStateMergeResult(null, current.lastInboxEventTimeMs)
        }
        // Server counters that are null keep their local values, while the state always comes from
        // the inbox reference.
        val updated = current.withInboxState(state).copy(
            inboxState = inbox.state.value,
            lastInboxEventTimeMs = updatedAtMs
        )
        insertOrUpdateListItem(updated)
        return ConversationInboxChangedStateMergeResult(updated, null)
    }

    @Transaction
    suspend fun mergeListItemWithActionSnapshot(
        merged: ConversationListItemEntity,
        snapshot: ConversationHomeRefreshActionSnapshot?,
        applySnapshot: Boolean
    ): ConversationListItemEntity {
        val current = getListItemById(merged.itemId)
        // Unlike mergeHomeListItems there is no age check, so the given row is written even when
        // it is older than the stored one.
        val result = when {
            current == null -> merged
            applySnapshot && snapshot != null && current.actionChangedSince(snapshot) ->
                merged.withLocalActionOf(current).preserveInboxEventVersion(current)
            else -> merged.preserveInboxEventVersion(current)
        }
        insertOrUpdateListItem(result)
        return result
    }

    /** Writes a conversation response only while [ownerUserId] is still the signed-in user. */
    @Transaction
    suspend fun persistConversationResponseIfCurrentOwner(
        ownerUserId: String,
        candidate: ConversationListItemEntity?,
        refreshStartSnapshot: ConversationHomeRefreshActionSnapshot?,
        messages: List<ConversationMessageEntity>?,
        sessionSummary: String?,
        botDailyUsageAwardKey: Long?,
        forwardSourceMessage: ConversationMessageEntity?
    ): ConversationListItemEntity? {
        // A mismatched owner returns null before anything is written. The row is merged before the
        // messages, and both go through the staleness checks.
        if (getCurrentConversationOwnerUserId() != ownerUserId) return null
        val persisted = candidate?.let { mergeListItemWithActionSnapshot(it, refreshStartSnapshot, true) }
        messages?.let { insertOrUpdateMessagesIfNotStale(it) }
        forwardSourceMessage?.let { insertOrUpdateMessageIfNotStale(it) }
        return persisted
    }

    @Transaction
    suspend fun restoreDailyFortuneUnreadIfCurrentOwner(ownerId: String, sessionId: String): ConversationListItemEntity? {
        if (getCurrentConversationOwnerUserId() != ownerId) return null
        val item = getListItemBySessionId(sessionId) ?: return null
        // Guarantees at least one unread: a null count becomes 1 and 3 stays 3.
        val updated = item.copy(hasUnread = true, unreadCount = maxOf(1, item.unreadCount ?: 0))
        insertOrUpdateListItem(updated)
        return updated
    }

    @Transaction
    suspend fun updateDailyFortunePreviewIfCurrentOwner(
        expectedOwnerUserId: String,
        previewText: String
    ): ConversationListItemEntity? {
        if (getCurrentConversationOwnerUserId() != expectedOwnerUserId) return null
        // Takes the first matching home row of a read with no ORDER BY.
        val item = getAllHomeListItems().firstOrNull { it.inboxType == InboxType.DailyFortune.value } ?: return null
        val updated = item.copy(previewText = previewText)
        insertOrUpdateListItem(updated)
        return updated
    }

    @Transaction
    suspend fun updateMainTaraAvatarIfCurrentOwner(
        expectedOwnerUserId: String,
        agentId: String,
        headUrl: String
    ): ConversationListItemEntity? {
        if (getCurrentConversationOwnerUserId() != expectedOwnerUserId) return null
        // Matches the agent id against either the row id or the session id.
        val item = getAllHomeListItems().firstOrNull { it.itemId == agentId || it.sessionId == agentId } ?: return null
        val updated = item.copy(avatarUrl = headUrl, avatarUrls = listOf(headUrl))
        insertOrUpdateListItem(updated)
        return updated
    }
}
