/*
 * Keeps the Room copy of the signed-in account's conversations in step with the server: operations
 * call the remote source, then write the answer through the DAO, many of them inside the
 * account-scoped writer so a late answer is not stored under another owner. The repository also
 * holds in-memory state shared across calls: prefetch snapshots keyed by session, a relationship
 * cache keyed by owner and session, the set of box rows hidden ahead of the server, and the one
 * running home refresh. Server notices enter through applyNoticeEvent and fan out to Room, the
 * history page store and the send, notification and relationship flows. Home actions run in order:
 * an optimistic row tagged with an action id and revision, the remote call, then either the
 * response applied against that revision or a rollback to the prior row.
 * clearRelationshipStateForOwner empties most of the cached state on sign-out.
 */
package com.torlavel.social.data.conversation

import app.notification.NotificationBoxInvalidation
import app.profile.ConversationInboxActionResult
import app.profile.ConversationInboxTarget
import app.profile.InboxActions
import com.torlavel.social.data.SocialAccountScopedWriter
import com.torlavel.social.data.database.convertGson
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.data.local.entities.toConversationMessage
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.Conversation
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageInputExtra
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationMessageType
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.torlavel.social.model.conversation.ConversationSender
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.EnterConversationRequest
import com.torlavel.social.model.conversation.GetConversationHomeResponseData
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.ListConversationBoxItemsResponseData
import com.torlavel.social.model.conversation.MarkConversationReadRequest
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import com.torlavel.social.model.conversation.RecallConversationMessageRequest
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.conversation.ShareConversationRequest
import com.torlavel.social.model.conversation.ConversationCardContentUpdate
import com.torlavel.social.model.conversation.UpdateConversationCardMessageRequest
import com.torlavel.social.model.foundation.InboxAction
import com.torlavel.social.model.interaction.NotificationKind
import com.torlavel.social.startup.StartupAdmissionCoordinator
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Conversation home, boxes and messages: the Room rows through [conversationDao] and the server
 * through [remoteDataSource]. Its operations are the ConversationRepository extension functions of
 * this package.
 */
class ConversationRepository internal constructor(
    internal val conversationDao: ConversationDao,
    internal val remoteDataSource: ConversationRemoteDataSource,
    internal val currentUserIdProvider: ConversationCurrentUserIdProvider,
    internal val inboxActionGateway: InboxActions,
    internal val actionIdFactory: ConversationActionIdFactory,
    internal val startupAdmissionCoordinator: StartupAdmissionCoordinator,
    internal val historyPageStore: ConversationHistoryPageStore,
    internal val relationshipProjectionCoordinator: ConversationRelationshipProjectionCoordinator,
    internal val applicationScope: CoroutineScope,
    internal val accountScopedWriter: SocialAccountScopedWriter,
) {
    /** Runs [write] in one transaction, only while [requestOwnerUserId] is still the signed-in account. */
    internal suspend fun executeAccountScopedConversationWrite(
        requestOwnerUserId: String,
        write: suspend (accountUserId: String) -> Unit,
    ): Boolean = accountScopedWriter.writeForExpectedOwner(requestOwnerUserId, write)

    /**
     * Session id to (request id, snapshot). Always read and written under
     * synchronized(prefetchSnapshots); the request id lets a failed navigation remove only the
     * entry it put there.
     */
    private val prefetchSnapshots = mutableMapOf<String, Pair<Long, ConversationPrefetchSnapshot>>()
    /**
     * No replay, with 64 buffered slots: emit suspends only when collectors fall that far behind.
     * With no collector at all, emitted events are simply lost.
     */
    private val sendAcceptedEvents = MutableSharedFlow<ConversationSendAcceptedEvent>(extraBufferCapacity = 64)
    /**
     * Same buffering as the accepted events; fed by failed SendResult notices.
     */
    private val sendErrorEvents = MutableSharedFlow<ConversationSendErrorEvent>(extraBufferCapacity = 64)
    /**
     * Item ids of box rows hidden by a Hide that the server has not yet confirmed. A failed Hide
     * removes its id again, and clearRelationshipStateForOwner resets the set.
     */
    private val locallyHiddenBoxItemIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * A smaller buffer of 16, since at most one event per InboxChanged notice is emitted here.
     */
    private val notificationInvalidations = MutableSharedFlow<NotificationBoxInvalidation>(extraBufferCapacity = 16)
    /**
     * Guards the read-and-replace of activeHomeRefresh so two concurrent callers cannot both start
     * a full refresh.
     */
    private val homeRefreshLock = Mutex()
    /**
     * The last coalesced refresh. It stays assigned after completion and is ignored once it is no
     * longer active.
     */
    private var activeHomeRefresh: Deferred<Result<Unit>>? = null

    /** The signed-in account that outgoing writes belong to, or null when signed out. */
    suspend fun currentOutgoingOwnerUserId(): String? = currentUserIdProvider.currentUserId().normalizedUserId()

    /**
     * Normalizes the given owner first; an owner that normalizes to null is never current, even
     * while signed out.
     */
    suspend fun isOutgoingOwnerCurrent(ownerUserId: String): Boolean {
        // Normalization happens on both sides, so ids that differ only in the way normalizedUserId
        // changes them still compare equal.
        val expected = ownerUserId.normalizedUserId() ?: return false
        return currentOutgoingOwnerUserId() == expected
    }

    /**
     * Same check as for any outgoing write, kept under its own name for the quick emoji paths.
     */
    internal suspend fun isQuickEmojiOwnerCurrent(expectedOwnerUserId: String): Boolean =
        isOutgoingOwnerCurrent(expectedOwnerUserId)

    /** Runs [operation] inside the account-scoped write; null when [expectedOwnerUserId] is no longer signed in. */
    internal suspend fun <T> quickEmojiAccountTransaction(
        expectedOwnerUserId: String,
        operation: suspend (String) -> T,
    ): T? {
        // Captured inside the lambda because writeForExpectedOwner only reports whether the write
        // committed.
        var result: T? = null
        val committed = executeAccountScopedConversationWrite(expectedOwnerUserId) { accountUserId ->
            result = operation(accountUserId)
        }
        // An operation that ran but whose write did not commit still yields null, so its value
        // never leaves an aborted write.
        return if (committed) result else null
    }

    /** Sets each message's sender kind as the current account sees it, using the session [members]. */
    internal suspend fun resolveSenderKinds(
        messages: List<ConversationMessage>,
        members: List<ConversationMember>,
    ): List<ConversationMessage> {
        // Signed out: messages come back unresolved rather than resolved against no owner.
        val ownerUserId = currentOutgoingOwnerUserId() ?: return messages
        return messages.map { ConversationMappers.withResolvedSender(it, ownerUserId, members) }
    }

    // ---- enter ----

    suspend fun enterBySessionId(sessionId: String, recentMessageLimit: Int): Result<Conversation> =
        enter(EnterConversationRequest(sessionId = sessionId, messageLimit = recentMessageLimit))

    /**
     * Resolves the session from the local row only; an inbox item not stored in Room fails without
     * any network call.
     */
    suspend fun enterByInboxItemId(inboxItemId: String, recentMessageLimit: Int): Result<Conversation> =
        resolveSessionIdByInboxItemId(inboxItemId).fold(
            onSuccess = { sessionId -> enterBySessionId(sessionId, recentMessageLimit) },
            onFailure = { Result.failure(it) },
        )

    /**
     * The server resolves the session from the open spec, so this works before any local row
     * exists.
     */
    suspend fun enterByOpenSpec(openSpec: ConversationOpenSpec, recentMessageLimit: Int): Result<Conversation> =
        enter(EnterConversationRequest(openSpec = openSpec, messageLimit = recentMessageLimit))

    private suspend fun enter(request: EnterConversationRequest): Result<Conversation> {
        // Owner read before the network call, so the response is persisted for the account that
        // asked. While signed out nothing is persisted.
        val ownerUserId = currentOutgoingOwnerUserId()
        return remoteDataSource.enterConversation(request).mapCatching { data ->
            val members = data.conversation.chatState?.members.orEmpty()
            // Sender kinds are resolved before persisting, so Room and the returned page hold the
            // same messages.
            val page = data.messagePage.copy(messages = resolveSenderKinds(data.messagePage.messages, members))
            // A null result, whether from being signed out or from the DAO declining the write,
            // makes the returned list item fall back to the server's row.
            val persisted = ownerUserId?.let { owner ->
                conversationDao.persistConversationResponseIfCurrentOwner(
                    ownerUserId = owner,
                    candidate = data.conversation.toEntity(),
                    refreshStartSnapshot = null,
                    messages = page.messages.map(ConversationMessage::toEntity),
                    sessionSummary = null,
                    botDailyUsageAwardKey = null,
                    forwardSourceMessage = null,
                )
            }
            // The list item prefers the persisted row, so the caller sees local fields merged by
            // the DAO when a write happened.
            Conversation(
                listItem = persisted?.toConversationListItem() ?: data.conversation,
                messagePage = page,
                relationshipContainer = data.relationshipContainer,
                settings = data.settings,
                legacyInboxItemIds = data.legacyInboxItemIds.orEmpty(),
            )
        }
    }

    suspend fun resolveSessionIdByInboxItemId(inboxItemId: String): Result<String> {
        // A missing row and a blank session id both end in the same failure.
        val sessionId = conversationDao.getListItemById(inboxItemId)?.sessionId?.takeIf { it.isNotBlank() }
            ?: return Result.failure(IllegalStateException("no session for inbox item"))
        return Result.success(sessionId)
    }

    /**
     * Scans only local MutualTaraGroup rows and takes the first whose members contain the target
     * as member id or owner id. Returns null when none match or the matching row has no chat
     * state.
     */
    suspend fun findLocalMutualTaraGroupSessionIdByTargetUserId(targetUserId: String): String? =
        conversationDao.getListItemsBySessionKind(SessionKind.MutualTaraGroup.value)
            .map(LocalMutualTaraGroupSessionMapper)
            .firstOrNull { item ->
                item.chatState?.members.orEmpty().any { it.memberId == targetUserId || it.ownerUserId == targetUserId }
            }
            ?.chatState?.sessionId

    // ---- snapshots ----

    /** Reads the local rows of [accountId] (a session id) for a conversation about to open. */
    suspend fun prepareConversationSnapshot(accountId: String): ConversationPrefetchSnapshot? =
        getLocalConversationSnapshot(accountId, PREFETCH_MESSAGE_LIMIT)

    /** Keeps [rawSnapshot] for the screen that [requestId] opens; the newest request wins. */
    fun cacheConversationSnapshot(accountId: String, requestId: Long, rawSnapshot: ConversationPrefetchSnapshot) {
        // Overwrites any earlier entry for the session, so the newest request id is the one
        // rollback compares with.
        synchronized(prefetchSnapshots) { prefetchSnapshots[accountId] = requestId to rawSnapshot }
    }

    /** Drops the snapshot cached by [requestId] when its navigation failed. */
    fun rollbackConversationSnapshot(accountId: String, requestId: Long) {
        synchronized(prefetchSnapshots) {
            // Removes only its own entry. Example: cache(s, 7), cache(s, 8), rollback(s, 7) leaves
            // request 8's snapshot in place.
            if (prefetchSnapshots[accountId]?.first == requestId) prefetchSnapshots.remove(accountId)
        }
    }

    /**
     * One-shot: removal on read means a second consume for the same session gets null.
     */
    fun consumeConversationSnapshot(sessionId: String): ConversationPrefetchSnapshot? =
        synchronized(prefetchSnapshots) { prefetchSnapshots.remove(sessionId)?.second }

    suspend fun getLocalConversationSnapshot(sessionId: String, recentMessageLimit: Int): ConversationPrefetchSnapshot? {
        val listItem = conversationDao.getListItemBySessionId(sessionId)?.toConversationListItem()
        val messages = conversationDao.getRecentMessages(sessionId, recentMessageLimit).map { it.toConversationMessage() }
        // Null only when neither a row nor any message is stored; a row without messages still
        // makes a snapshot.
        if (listItem == null && messages.isEmpty()) return null
        return ConversationPrefetchSnapshot(listItem = listItem, messages = messages)
    }

    // ---- history ----

    internal suspend fun loadMessages(
        sessionId: String,
        anchorSeq: Long?,
        myUid: String,
        direction: ConversationMessagePageDirection?,
        limit: Int?,
        preserveSystemGap: Boolean = false,
        source: ConversationHistoryPageSource? = null,
        anchorMessageId: Long? = null,
    ): Result<ConversationMessagePage> = ConversationRepositoryLoadMessages(
        expectedOwnerUserId = myUid.normalizedUserId(),
        repository = this,
        sessionId = sessionId,
        anchorSeq = anchorSeq,
        direction = direction,
        limit = limit,
        includeAnchor = source == ConversationHistoryPageSource.TargetOlder || source == ConversationHistoryPageSource.TargetNewer,
        historySource = source,
        anchorMessageId = anchorMessageId?.toString(),
        historyRequestScope = null,
    )()

    /**
     * Pages backward from currentMinSeq. ScrollOlder is not a target source, so loadMessages
     * passes includeAnchor = false.
     */
    suspend fun loadOlder(sessionId: String, currentMinSeq: Long, limit: Int, myUid: String): Result<ConversationMessagePage> =
        loadMessages(
            sessionId = sessionId,
            anchorSeq = currentMinSeq,
            myUid = myUid,
            direction = ConversationMessagePageDirection.Backward,
            limit = limit,
            source = ConversationHistoryPageSource.ScrollOlder,
        )

    /** How many recent messages reach back to [anchorMsgId], plus [targetImpactedMessageCount]; never under [defaultPageSize]. */
    suspend fun resolveRecentMessageLimitThroughAnchor(
        sessionId: String,
        myUid: String,
        anchorMsgId: Long?,
        targetImpactedMessageCount: Int,
        defaultPageSize: Int,
    ): Int {
        // No anchor id, or an anchor not stored locally, falls back to defaultPageSize.
        val anchor = anchorMsgId?.let { conversationDao.getMessageById(sessionId, it.toString()) } ?: return defaultPageSize
        // An anchor without a seq is passed as -1 for the count.
        val throughAnchor = conversationDao.countRecentMessagesThroughAnchor(sessionId, anchor.createTimeMs, anchor.seq ?: -1L)
        // Example: 35 messages through the anchor plus 4 impacted gives 39, but with
        // defaultPageSize 50 the result is 50.
        return maxOf(defaultPageSize, throughAnchor + targetImpactedMessageCount)
    }

    fun observeRecentMessages(sessionId: String, limit: Int): Flow<List<ConversationMessage>> =
        RecentMessagesFlow(conversationDao.observeRecentMessages(sessionId, limit))

    /**
     * Reuses the reply-target status query with a one-element id list instead of a separate
     * single-message query.
     */
    fun observeMessageStatus(sessionId: String, msgId: String): Flow<ConversationMessageStatus?> =
        MessageStatusFlow(conversationDao.observeReplyTargetStatuses(sessionId, listOf(msgId)), msgId)

    /**
     * Hot stream without replay: a collector only sees sends accepted after it subscribes.
     */
    fun observeSendAccepted(): Flow<ConversationSendAcceptedEvent> = sendAcceptedEvents.asSharedFlow()

    /**
     * Same rule as observeSendAccepted; each event carries the retryable flag the server sent.
     */
    fun observeSendErrors(): Flow<ConversationSendErrorEvent> = sendErrorEvents.asSharedFlow()

    // ---- read state ----

    suspend fun markConversationRead(sessionId: String, lastReadSeq: Long): Result<MarkConversationReadResponseData> {
        // Owner and local row are read before the request, so the response is applied to the row
        // as it stood when the call began.
        val ownerUserId = currentOutgoingOwnerUserId()
        val localItem = conversationDao.getListItemBySessionId(sessionId)
        // Read by session and seq; the local update below is keyed by the row's item id instead.
        return remoteDataSource.markRead(MarkConversationReadRequest(sessionId = sessionId, readSeq = lastReadSeq))
            .onSuccess { response ->
                if (ownerUserId != null && localItem != null) {
                    // Skipped while signed out or when the session has no local row; the server
                    // call's result is returned either way.
                    ConversationRepositoryMarkInboxItemRead(this, ownerUserId, localItem.itemId, localItem, response)()
                }
            }
    }

    /**
     * Same flow as markConversationRead, but the server request names the inbox item rather than a
     * session and seq.
     */
    suspend fun markInboxItemRead(itemId: String): Result<MarkConversationReadResponseData> {
        val ownerUserId = currentOutgoingOwnerUserId()
        val localItem = conversationDao.getListItemById(itemId)
        return remoteDataSource.markRead(MarkConversationReadRequest(itemId = itemId))
            .onSuccess { response ->
                if (ownerUserId != null && localItem != null) {
                    // Gets the item id that was asked for, not the stored row's id, since the row
                    // was looked up by that id.
                    ConversationRepositoryMarkInboxItemRead(this, ownerUserId, itemId, localItem, response)()
                }
            }
    }

    /** Clears the item's unread marks in Room at once, before the server answers. */
    suspend fun markInboxItemReadLocally(itemId: String) {
        // An item not in Room is ignored.
        val item = conversationDao.getListItemById(itemId) ?: return
        // Zeroes every unread mark and moves readSeq up to lastSeq. With no lastSeq the old
        // readSeq stays.
        conversationDao.insertOrUpdateListItem(
            item.copy(
                hasUnread = false,
                unreadCount = 0,
                entryHasUnread = false,
                entryUnreadCount = 0,
                markedUnread = false,
                readSeq = item.lastSeq ?: item.readSeq,
            )
        )
    }

    /**
     * The interaction box row is found by its inbox type among the home rows.
     */
    suspend fun resolveInteractionBoxInboxItemId(): String? = resolveFixedInboxItemId(InboxType.InteractionBox)

    /** One home page, merged into the home rows. */
    suspend fun refreshHome(cursor: String? = null, limit: Int? = null): Result<GetConversationHomeResponseData> {
        // Fails before any network call when signed out.
        val ownerUserId = currentOutgoingOwnerUserId()
            ?: return Result.failure(ConversationAccountScopeUnavailableException())
        return remoteDataSource.getHome(cursor = cursor, limit = limit).onSuccess { page ->
            executeAccountScopedConversationWrite(ownerUserId) {
                // Merges instead of replacing, because one page cannot tell which rows are gone.
                conversationDao.mergeHomeListItems(page.items.map(ConversationListItem::toEntity))
            }
        }
    }

    /**
     * Delegates to the coordinator, which keys its state by owner and peer.
     */
    suspend fun getRelationshipProjection(ownerUserId: String, peerUserId: String): RelationshipRoomProjection =
        relationshipProjectionCoordinator.current(ownerUserId, peerUserId)

    fun observeRelationshipProjection(ownerUserId: String, peerUserId: String): Flow<RelationshipRoomProjection> =
        relationshipProjectionCoordinator.observe(ownerUserId, peerUserId)

    fun observeNotificationInvalidations(): Flow<NotificationBoxInvalidation> = notificationInvalidations.asSharedFlow()

    /** Tells the notification lists that the server changed their box. */
    internal suspend fun publishNotificationInvalidation(event: ConversationNoticeEvent.InboxChanged) {
        // Only the interaction and system notification boxes map to a notification kind; any other
        // inbox returns without emitting.
        val kind = when (event.inbox.inboxType) {
            InboxType.InteractionBox -> NotificationKind.Interaction
            InboxType.SystemNotificationBox -> NotificationKind.System
            else -> return
        }
        // Suspends only when 16 invalidations are already buffered for a slow collector.
        notificationInvalidations.emit(NotificationBoxInvalidation(kind))
    }

    // ---- home and boxes ----

    fun observeHomeItems(): Flow<List<ConversationListItem>> =
        conversationDao.observeHomeListItems().map { items -> items.map { it.toConversationListItem() } }

    fun observeBoxItems(boxItemId: String): Flow<List<ConversationListItem>> =
        conversationDao.observeBoxListItems(boxItemId).map { items -> items.map { it.toConversationListItem() } }

    fun observeLocallyHiddenBoxItemIds(): Flow<Set<String>> = locallyHiddenBoxItemIds.asStateFlow()

    /**
     * Owner and snapshot are taken before the request, so the merge can compare against the rows
     * as they were when loading began.
     */
    suspend fun refreshBoxItems(boxItemId: String, cursor: String?, limit: Int): Result<ListConversationBoxItemsResponseData> {
        val ownerUserId = currentOutgoingOwnerUserId()
        val refreshSnapshot = conversationDao.captureHomeRefreshSnapshot()
        // A null cursor means the first page, the only one allowed to clear missing local
        // artifacts. A signed-out call passes a null authoritativeUserId.
        return remoteDataSource.listBoxItems(boxItemId = boxItemId, cursor = cursor, limit = limit).onSuccess { page ->
            conversationDao.mergeBoxListItems(
                parentItemId = boxItemId,
                entities = page.items.map(ConversationListItem::toEntity),
                authoritativeUserId = ownerUserId,
                refreshSnapshot = refreshSnapshot,
                clearMissingLocalArtifacts = cursor == null,
            )
        }
    }

    /** Reads every home page and replaces the home rows, whether or not another refresh runs. */
    suspend fun refreshHomeAllPagesForced(pageSize: Int, trigger: ConversationHomeRefreshTrigger): Result<Unit> {
        // Signed out: fails before reading any page.
        val ownerUserId = currentOutgoingOwnerUserId()
            ?: return Result.failure(ConversationAccountScopeUnavailableException())
        // Snapshot before the first page, so replaceHomeListItems can compare against the
        // pre-refresh rows.
        val refreshSnapshot = conversationDao.captureHomeRefreshSnapshot()
        val items = mutableListOf<ConversationListItem>()
        var cursor: String? = null
        // Stops when the server reports no more pages or returns a blank cursor. Example: hasMore
        // true, true, false gives three requests.
        do {
            // Any failed page fails the whole refresh before the write, so home rows are never
            // replaced by a partial list.
            val page = remoteDataSource.getHome(cursor = cursor, limit = pageSize).getOrElse { return Result.failure(it) }
            items += page.items
            cursor = page.nextCursor
        } while (page.hasMore && !cursor.isNullOrBlank())
        val committed = executeAccountScopedConversationWrite(ownerUserId) {
            // All pages replace the home rows in one write, checked against the owner read at the
            // start.
            conversationDao.replaceHomeListItems(items.map(ConversationListItem::toEntity), refreshSnapshot)
        }
        // An owner change during paging fails the refresh with
        // ConversationAccountScopeChangedException even though every page loaded.
        return if (committed) Result.success(Unit) else Result.failure(ConversationAccountScopeChangedException())
    }

    /** Joins the refresh already running, or starts one. */
    suspend fun refreshHomeAllPagesCoalesced(pageSize: Int, trigger: ConversationHomeRefreshTrigger): Result<Unit> {
        // The lock is held only while choosing or starting the Deferred, never while awaiting it.
        val refresh = homeRefreshLock.withLock {
            // Joiners share the first caller's refresh, including its pageSize and trigger. A
            // finished refresh is never reused, so the next call starts a new one; it runs in
            // applicationScope, so it is not cancelled with the caller.
            activeHomeRefresh?.takeIf { it.isActive }
                ?: applicationScope.async { refreshHomeAllPagesForced(pageSize, trigger) }.also { activeHomeRefresh = it }
        }
        return refresh.await()
    }

    /** Applies [action] to the home row at once, sends it, then settles the row with the server's inbox state. */
    suspend fun performConversationHomeAction(
        roomItemId: String,
        serviceTarget: ConversationInboxTarget,
        action: ConversationHomeAction,
    ): Result<Unit> {
        val ownerUserId = currentOutgoingOwnerUserId()
            ?: return Result.failure(ConversationAccountScopeUnavailableException())
        // A fresh id for every call, so the response and rollback can tell this action from any
        // later one on the row.
        val actionId = actionIdFactory.create()
        // Read before the optimistic write so a failure can restore exactly this row.
        val previous = conversationDao.getListItemById(roomItemId)
        // A null result is reported as an account scope change, and nothing is sent to the server.
        val optimistic = conversationDao.beginHomeAction(roomItemId, action, actionId, ownerUserId)
            ?: return Result.failure(ConversationAccountScopeChangedException())
        if (action == ConversationHomeAction.Hide) {
            // Only rows inside a box, with a non-blank parent, go into the hidden set.
            optimistic.item.parentItemId?.takeIf { it.isNotBlank() }?.let { locallyHiddenBoxItemIds.update { ids -> ids + roomItemId } }
        }
        // Hide and MarkUnread go through the inbox gateway; MarkRead goes through the read
        // endpoint.
        val response: Result<ConversationInboxActionResult> = when (action) {
            ConversationHomeAction.Hide -> inboxActionGateway.applyAction(serviceTarget, InboxAction.Hide)
            ConversationHomeAction.MarkUnread -> inboxActionGateway.markUnread(serviceTarget)
            // Sends the session id only when the target has no item id, then wraps the answer into
            // the same result type the gateway returns.
            ConversationHomeAction.MarkRead -> remoteDataSource.markRead(
                MarkConversationReadRequest(itemId = serviceTarget.itemId, sessionId = serviceTarget.sessionId.takeIf { serviceTarget.itemId.isNullOrBlank() })
            ).map { ConversationInboxActionResult(target = serviceTarget, inboxState = it.inboxState) }
        }
        // Passes the revision from the optimistic write, so the DAO can compare it with the row's
        // current revision before applying the server state.
        return response.map { result ->
            conversationDao.applyHomeActionResponse(
                conversationId = roomItemId,
                actionId = actionId,
                expectedRevision = optimistic.item.localActionRevision,
                remoteInboxState = result.inboxState,
                userId = ownerUserId,
                inboxRef = result.inbox,
            )
            Unit
        }.onFailure {
            // Undoes the optimistic hidden mark whether or not the row itself is rolled back.
            if (action == ConversationHomeAction.Hide) locallyHiddenBoxItemIds.update { ids -> ids - roomItemId }
            // No prior row means nothing to restore.
            previous?.let { prior ->
                executeAccountScopedConversationWrite(ownerUserId) {
                    val current = conversationDao.getListItemById(roomItemId)
                    // Restores only if no later action has bumped the revision, so a failure never
                    // overwrites a newer action's row.
                    if (current?.localActionRevision == optimistic.item.localActionRevision) {
                        conversationDao.insertOrUpdateListItem(prior)
                    }
                }
            }
        }
    }

    suspend fun updateMainTaraAvatarForCurrentUser(transportId: String, avatarUrl: String): ConversationListItemEntity? {
        val ownerUserId = currentOutgoingOwnerUserId() ?: return null
        // Id and url are trimmed before the update; while signed out, the result is null with
        // nothing written.
        return updateMainTaraAvatar(ownerUserId, transportId.trim(), avatarUrl.trim())
    }

    // ---- relationship ----

    internal val relationshipChanges = MutableSharedFlow<ConversationNoticeEvent.RelationshipChanged>(extraBufferCapacity = 64)
    /**
     * Keyed by owner and session, so one account's container is never merged into another's.
     * ConcurrentHashMap.compute applies each merge atomically per key.
     */
    private val relationshipCache = ConcurrentHashMap<AccountScopedSessionKey, CachedRelationshipState>()

    /** Merges [containerPayload] into the container cached for the session and returns the merged one. */
    internal fun cacheRelationshipContainer(
        eventOwnerUserId: String,
        sessionId: String?,
        containerPayload: RelationshipContainer?,
        fallbackPeerUserId: String? = null,
        members: List<ConversationMember>,
    ): RelationshipContainer? {
        // No payload returns null.
        val container = containerPayload ?: return null
        // A blank session id returns the payload as is, without caching it.
        val safeSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return container
        val merger = RelationshipCacheMerger(container, null)
        // The merged state's progress is returned. If the merger returns null, compute removes the
        // entry and the call returns null.
        return relationshipCache.compute(AccountScopedSessionKey(eventOwnerUserId, safeSessionId)) { key, state ->
            merger(key, state)
        }?.progress
    }

    /** Hands the container to the projection of the session's peer, when the peer can be told. */
    internal fun submitRelationshipAuthority(
        eventOwnerUserId: String,
        sessionId: String?,
        fallbackPeerUserId: String?,
        members: List<ConversationMember>,
        authoritativeContainer: RelationshipContainer?,
        source: ConversationRelationshipAuthoritySource,
    ): Boolean {
        // A blank session id returns false without submitting anything.
        val safeSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return false
        val resolution = ConversationPeerUserIdResolver.resolve(eventOwnerUserId, fallbackPeerUserId, members, emptyList())
        // Only a resolved peer can be submitted; any other resolution returns false.
        val peerUserId = (resolution as? ConversationPeerUserIdResolution.Resolved)?.peerUserId ?: return false
        return relationshipProjectionCoordinator.submitAuthority(
            ownerUserId = eventOwnerUserId,
            sessionId = safeSessionId,
            peerUserId = peerUserId,
            container = authoritativeContainer,
            source = source,
        )
    }

    // ---- server notices ----

    /** Applies one notice of the notice socket to Room and to the repository's event streams. */
    suspend fun applyNoticeEvent(event: ConversationNoticeEvent): Result<Unit> = runCatching {
        // Signed out: the Result fails with ConversationAccountScopeUnavailableException and
        // nothing is applied.
        val ownerUserId = currentOutgoingOwnerUserId() ?: throw ConversationAccountScopeUnavailableException()
        when (event) {
            is ConversationNoticeEvent.MessageUpsert -> {
                // Rows are merged before the message goes to the history store.
                conversationDao.mergeHomeListItems(event.listItems.map(ConversationListItem::toEntity))
                event.message?.let { message ->
                    val members = conversationDao.getListItemBySessionId(message.sessionId)
                        ?.toConversationListItem()?.chatState?.members.orEmpty()
                    // The sender is resolved against the members of the stored row; a session with
                    // no row resolves against an empty list.
                    historyPageStore.commitExternalMessage(ConversationMappers.withResolvedSender(message, ownerUserId, members))
                }
                // Relationship handling runs only when the notice carries a container.
                event.relationshipContainer?.let { MessageUpsertRelationshipApplier(event, it, this, ownerUserId)() }
            }
            is ConversationNoticeEvent.InboxChanged -> {
                // Merged with the notice's event time, then the notification lists are told about
                // the change.
                conversationDao.mergeInboxChangedListItems(event.listItems.map(ConversationListItem::toEntity), event.eventTimeMs)
                publishNotificationInvalidation(event)
            }
            is ConversationNoticeEvent.RelationshipChanged -> RelationshipChangedNoticeApplier(event, this, ownerUserId)()
            is ConversationNoticeEvent.SendResult -> {
                val result = event.result
                val error = result.errorInfo
                if (error == null) {
                    // Writes the server seq and Normal status onto the existing message before
                    // announcing acceptance, so collectors find the stored state already updated.
                    conversationDao.applySendResultToExistingMessage(
                        result.sessionId, result.msgId, true, result.seq, ConversationMessageStatus.Normal.value,
                    )
                    sendAcceptedEvents.emit(ConversationSendAcceptedEvent(result.sessionId, result.msgId, result.seq))
                } else {
                    // Only a retryable error demotes the message, and only while it is still
                    // Sending. The error event is emitted in every case.
                    if (result.retryable) markMessageRetryableIfStillSending(result.sessionId, result.msgId)
                    sendErrorEvents.emit(
                        ConversationSendErrorEvent(result.sessionId, result.msgId, error.code, error.message, result.retryable)
                    )
                }
            }
            // Ignored notices still need a signed-in owner to succeed.
            ConversationNoticeEvent.Ignore -> Unit
        }
    }

    suspend fun applyNoticeEvents(events: List<ConversationNoticeEvent>, batchId: String?): Result<Unit> = runCatching {
        // Stops at the first failing event. Earlier events stay applied, because each one is
        // applied on its own.
        events.forEach { event -> applyNoticeEvent(event).getOrThrow() }
    }

    /** Shares to the request's targets and stores the messages the server created. */
    suspend fun shareConversation(
        request: ShareConversationRequest,
        localTarget: ConversationShareLocalTarget?,
    ): Result<List<ConversationMessage>> {
        val ownerUserId = currentOutgoingOwnerUserId()
            ?: return Result.failure(ConversationAccountScopeUnavailableException())
        // The share already happened on the server; only the local commit depends on the owner.
        return remoteDataSource.shareConversation(request).mapCatching { data ->
            val committed = executeAccountScopedConversationWrite(ownerUserId) {
                // Shared messages are resolved without members.
                data.messages.forEach { message -> historyPageStore.commitExternalMessage(ConversationMappers.withResolvedSender(message, ownerUserId, emptyList())) }
            }
            // An owner change after the server call fails the Result even though the messages
            // exist remotely.
            if (!committed) throw ConversationAccountScopeChangedException()
            data.messages
        }
    }

    // ---- messages ----

    suspend fun recallMessage(sessionId: String, msgId: String): Result<ConversationMessage> =
        remoteDataSource.recallMessage(RecallConversationMessageRequest(sessionId = sessionId, msgId = msgId))
            .onSuccess { recalled -> conversationDao.insertOrUpdateMessage(recalled.toEntity()) }

    /** Gives a card message new content ([card]) and stores the message as it then stands. */
    suspend fun updateCardMessage(sessionId: String, msgId: String, card: ConversationCardContentUpdate): Result<ConversationMessage> =
        remoteDataSource.updateCardMessage(UpdateConversationCardMessageRequest(sessionId = sessionId, msgId = msgId, card = card))
            .map { it.message }
            .onSuccess { updated ->
                val members = conversationDao.getListItemBySessionId(sessionId)?.toConversationListItem()?.chatState?.members.orEmpty()
                // The updated message is resolved against the members of the stored row before the
                // history store takes it.
                resolveSenderKinds(listOf(updated), members).forEach { historyPageStore.commitExternalMessage(it) }
            }

    /** Turns a still-sending message into a retryable one; a message already settled stays as it is. */
    suspend fun markMessageRetryableIfStillSending(
        sessionId: String,
        clientMessageId: String,
        requiredOutgoingOwnerUserId: String? = null,
    ): Result<Boolean> = runCatching {
        // With an owner given that is no longer current, returns false and leaves Room alone.
        // Without an owner, no check is made.
        if (requiredOutgoingOwnerUserId != null && !isOutgoingOwnerCurrent(requiredOutgoingOwnerUserId)) return@runCatching false
        // Conditional update: only a row still in Sending changes, so a message already accepted
        // keeps Normal. True when a row changed.
        conversationDao.updateMessageStatusIfCurrent(
            sessionId = sessionId,
            msgId = clientMessageId,
            expectedOldStatus = ConversationMessageStatus.Sending.value,
            newStatus = ConversationMessageStatus.SendRetryable.value,
        ) > 0
    }

    /** Removes the local copy of one message, keyed by session and message id. */
    suspend fun deleteLocalMessage(sessionId: String, msgId: String): Result<Unit> = runCatching {
        conversationDao.deleteMessageById(sessionId, msgId)
    }

    /** Sets the status of a stored message; a message that is not stored is left alone. */
    suspend fun updateMessageStatus(sessionId: String, msgId: String, status: ConversationMessageStatus): Result<Unit> = runCatching {
        // A message that is not stored returns success without writing.
        val current = conversationDao.getMessageById(sessionId, msgId) ?: return@runCatching
        // The stored status serves as the expected old status, so the update applies only if
        // nothing changed the row between the read and the write.
        conversationDao.updateMessageStatusIfCurrent(sessionId, msgId, current.status, status.value)
    }

    /**
     * Stores a Sending image message owned by sendOwner, with the local image uri and extra JSON.
     * A before-send seq of zero or less is stored as null.
     */
    suspend fun insertPendingOutgoingImageMessage(
        sessionId: String,
        msgId: String,
        imageId: String,
        imageUrl: String,
        thumbUrl: String?,
        width: Int,
        height: Int,
        localImageUri: String?,
        timestamp: Long,
        replyToJson: ConversationReplyRef?,
        extraJson: ConversationMessageInputExtra?,
        beforeSendSeq: Long?,
        sendOwner: String,
    ): Result<Unit> = insertPendingOutgoingMessage(
        sendOwner,
        pendingOutgoingMessage(
            sessionId, msgId, sendOwner, ConversationMessageType.Image,
            ConversationContent.ConversationImage(imageUrl = imageUrl, thumbUrl = thumbUrl, width = width, height = height, imageId = imageId),
            replyToJson, timestamp,
        ).copy(localImageUri = localImageUri).toEntity().copy(
            outgoingExtraJson = extraJson?.let { convertGson.toJson(it) },
            quickEmojiBeforeSendSeq = beforeSendSeq?.takeIf { it > 0L },
        ),
    )

    /**
     * Emoji counterpart of the image insert; it has no reply, and a before-send seq of zero or
     * less is stored as null.
     */
    suspend fun insertPendingOutgoingEmojiMessage(
        sessionId: String,
        clientMessageId: String,
        emojiId: String,
        name: String?,
        emojiUrl: String?,
        createdTimeMs: Long,
        capturedQuickEmojiBeforeSend: Long?,
        requiredOutgoingOwnerUserId: String,
    ): Result<Unit> = insertPendingOutgoingMessage(
        requiredOutgoingOwnerUserId,
        pendingOutgoingMessage(
            sessionId, clientMessageId, requiredOutgoingOwnerUserId, ConversationMessageType.Emoji,
            ConversationContent.ConversationEmoji(emojiId = emojiId, name = name, emojiUrl = emojiUrl),
            null, createdTimeMs,
        ).toEntity().copy(quickEmojiBeforeSendSeq = capturedQuickEmojiBeforeSend?.takeIf { it > 0L }),
    )

    /**
     * Every pending message starts with no seq, the given owner as the Me sender, and Sending
     * status.
     */
    private fun pendingOutgoingMessage(
        sessionId: String,
        msgId: String,
        ownerUserId: String,
        type: ConversationMessageType,
        content: ConversationContent,
        replyTo: ConversationReplyRef?,
        createTimeMs: Long,
    ) = ConversationMessage(
        sessionId = sessionId,
        msgId = msgId,
        seq = null,
        sender = ConversationSender(senderId = ownerUserId, senderType = ConversationSenderType.User, kind = ConversationSenderKind.Me),
        messageType = type,
        content = content,
        replyTo = replyTo,
        createTimeMs = createTimeMs,
        status = ConversationMessageStatus.Sending,
    )

    /**
     * Fails with ConversationAccountScopeChangedException when the owner changed before the write.
     */
    private suspend fun insertPendingOutgoingMessage(ownerUserId: String, message: ConversationMessageEntity): Result<Unit> {
        val committed = executeAccountScopedConversationWrite(ownerUserId) {
            conversationDao.insertOrUpdateMessage(message)
        }
        return if (committed) Result.success(Unit) else Result.failure(ConversationAccountScopeChangedException())
    }

    // ---- quick emoji boundary ----

    /** The latest stored seq of [sessionId] before a send, while [ownerUserId] is signed in. */
    suspend fun captureQuickEmojiBeforeSend(ownerUserId: String, sessionId: String): Long? {
        // Null when the owner is no longer signed in; otherwise the newest stored seq, which can
        // itself be null.
        if (!isQuickEmojiOwnerCurrent(ownerUserId)) return null
        return conversationDao.getLatestMessageSeq(sessionId)
    }

    /**
     * The DAO gets the owner check as a lambda rather than as an already checked value.
     */
    internal suspend fun advanceQuickEmojiBoundary(ownerUserId: String, sessionId: String, boundarySeq: Long): Boolean =
        conversationDao.advanceQuickEmojiClearSeq(sessionId, ownerUserId, boundarySeq) { isQuickEmojiOwnerCurrent(ownerUserId) }

    /** Records the page's pending boundary once the page closes; the result says whether it stood. */
    fun finishQuickEmojiPage(page: ConversationQuickEmojiPageState): Deferred<Boolean> =
        applicationScope.async { FinishQuickEmojiPageAccepted(page, this@ConversationRepository)() }

    /**
     * Returns the first home row of that inbox type, or null when none is stored.
     */
    suspend fun resolveFixedInboxItemId(inboxType: InboxType): String? =
        conversationDao.getAllHomeListItems().firstOrNull { it.inboxType == inboxType.value }?.itemId

    /** Ends the relationship work of [ownerUserId] and clears what it cached (on sign-out). */
    suspend fun clearRelationshipStateForOwner(ownerUserId: String) {
        relationshipProjectionCoordinator.clearOwnerStateAndRun(ownerUserId) {
            // All prefetch snapshots are dropped, not only this owner's, since they are keyed by
            // session alone.
            synchronized(prefetchSnapshots) { prefetchSnapshots.clear() }
            // Keys are compared with the trimmed owner id.
            relationshipCache.keys.removeAll { it.ownerUserId == ownerUserId.trim() }
            // Resets the whole hidden set, whichever owner added the ids.
            locallyHiddenBoxItemIds.value = emptySet()
        }
    }

    private companion object {
        /**
         * Number of recent messages read for a prefetch snapshot.
         */
        const val PREFETCH_MESSAGE_LIMIT = 20
    }
}
