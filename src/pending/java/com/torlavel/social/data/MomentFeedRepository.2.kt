package com.torlavel.social.data

import androidx.room.withTransaction
import app.social.model.MomentFeedCard
import socialmodel.MomentFeedCardPresentation
import app.social.model.MomentFeedFilterState
import app.social.model.MomentFeedUiState
import com.google.android.gms.internal.mlkit_common.Ou3007o8ooOou3007
import com.google.gson.Gson
import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.MomentFeedDao
import com.torlavel.social.data.local.entities.MomentFeedCardEntity
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRespData
import com.torlavel.social.model.UserInteractionType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import logging.AppLogger

class MomentFeedRepository(
    database: AppDatabase,
    private val remoteDataSource: MomentFeedRemoteDataSource,
    private val relationshipProjectionStore: ConversationRelationshipProjectionStore,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider,
) : TaraNetMomentFeedDataSource {
    /**
     * This constructor builds the relationship store and the user id provider from the same
     * database.
     */
    constructor(database: AppDatabase, remoteDataSource: MomentFeedRemoteDataSource) : this(
        database = database,
        remoteDataSource = remoteDataSource,
        relationshipProjectionStore = ConversationRelationshipProjectionStore(
            db = database,
            commonDao = database.commonDao(),
            userDao = database.userDao()
        ),
        currentUserIdProvider = MomentFeedCurrentUserIdProvider(database),
    )

    internal val db: AppDatabase = database
    internal val momentFeedDao: MomentFeedDao = database.momentFeedDao()
    internal val momentDao: MomentDao = database.momentDao()
    private val gson = Gson()

    internal fun MomentFeedCardPresentation.isDispatchTaraExplicitlyNotSent(): Boolean {
        // This is true only when a DispatchTara entry exists with userInteracted false. A missing
        // entry or a missing map gives false.
        return interactionStatus?.get(UserInteractionType.DispatchTara.value)?.let { !it.userInteracted } == true
    }

    fun observeCards(filter: MomentFeedFilter): Flow<List<MomentFeedCardEntity>> {
        return momentFeedDao.observeCardsForFilter(filter.value)
    }

    fun observeFilterStates(): Flow<List<MomentFeedFilterStateEntity>> {
        return momentFeedDao.observeFilterStates()
    }

    override fun observeUiState(filter: MomentFeedFilter): Flow<MomentFeedUiState> {
        return combine(
            momentFeedDao.observeCardsForFilter(filter.value),
            momentFeedDao.observeFilterStates(),
            momentFeedDao.observePageStates(),
        ) { cards, filterStates, pageStates ->
            cards
                .mapNotNull { MomentFeedPresentationBuilder.toPresentation(it) }
                .let { builtCards ->
                    MomentFeedPresentationBuilder.build(
                        cards = builtCards,
                        filterStates = filterStates,
                        pageStates = pageStates,
                        requestedFilter = filter,
                    )
                }
        }.flatMapLatest { state ->
            val debugMoment = state.selectedCard?.momentId ?: state.firstCardMomentId
                ?: return@flatMapLatest flowOf(state)
            com.torlavel.social.debug.AiTestDebugLogging.observeDispatchTaraSessionsForMomentDebug(
                db = db,
                momentId = debugMoment,
            ) { debugSessions ->
                val enriched = state.cards.map { presentation ->
                    val matchingSession = debugSessions.firstOrNull {
                        it.sessionId == presentation.dispatchTaraSessionId
                    }
                    // Cards with no matching session get a count of 0, no error, and
                    // callReportSent false rather than null.
                    val hasTraceError = matchingSession?.traceErrorCount?.let { it > 0 } ?: false
                    val traceErrorCount = matchingSession?.traceErrorCount ?: 0
                    val callReportSent = matchingSession?.callReportSent == true
                    val lastTraceAt = matchingSession?.lastTraceAt
                    val endReason = matchingSession?.endReason
                    val realtimeResultText = com.torlavel.social.debug.AiTestDebugLogging.formatRealtimeResult(
                        callReportResult = com.torlavel.social.dispatch.DispatchTaraCallReportResultParser.parse(
                            rawJson = matchingSession?.callReportResultJson,
                            apiStatus = matchingSession?.callReportApiStatus,
                        ),
                        nettyPushed = matchingSession?.nettyPushed,
                        nettyRetryCount = matchingSession?.nettyRetryCount ?: 0,
                        nettyLastError = matchingSession?.nettyLastError,
                    )
                    val testMode = com.torlavel.social.debug.AiTestDebugLogging.formatTestModeSummary(
                        triggerSource = matchingSession?.triggerSource,
                        testRunId = matchingSession?.testRunId,
                        iterationIndex = matchingSession?.iterationIndex,
                    )
                    presentation.copy(
                        dispatchTaraTraceErrorCount = traceErrorCount,
                        dispatchTaraHasTraceError = hasTraceError,
                        dispatchTaraCallReportSent = callReportSent,
                        dispatchTaraLastTraceAt = lastTraceAt,
                        dispatchTaraEndReason = endReason,
                        dispatchTaraRealtimeResultText = realtimeResultText,
                        dispatchTaraTestModeText = testMode,
                    )
                }

                // Diagnostics are built only for a selected card that has a session id or whose
                // DispatchTara interaction is marked as done. Otherwise they are null.
                val diagnostics = state.selectedCard
                    ?.takeIf { it.dispatchTaraSessionId != null || it.interactionStatus?.get(UserInteractionType.DispatchTara.value)?.userInteracted == true }
                    ?.let { card ->
                        diagnosticsMatching(card, debugSessions)
                    }

                flowOf(
                    state.copy(
                        cards = enriched,
                        selectedDispatchTaraDebugDiagnostics = diagnostics,
                    )
                )
            }
        }
    }

    override suspend fun refreshList(
        filter: MomentFeedFilter,
        cursor: String?
    ): Result<ListMomentFeedRespData> {
        // A missing or blank user id fails before any request is sent. The trimmed id becomes the
        // expected owner that mergeList rechecks.
        val currentUserId = currentUserIdProvider.currentUserId()?.trim()?.takeIf { it.isNotEmpty() }
            ?: return Result.failure(IllegalStateException("Current user is unavailable"))
        return remoteDataSource.listMomentFeed(filter = filter, cursor = cursor).onSuccess { data ->
            mergeList(
                filter = filter,
                requestCursor = cursor,
                data = data,
                expectedOwnerUserId = currentUserId
            )
        }
    }

    override suspend fun clearCachedList(filter: MomentFeedFilter) {
        db.withTransaction {
            momentFeedDao.clearCardsForFilter(filter.value)
            // Page state is reset only when it already exists, and it is not created here. hasMore
            // true with a null cursor makes the next load start from the first page. updatedAt 0
            // marks the entry as never loaded.
            momentFeedDao.getPageState(filter.value)?.let { pageState ->
                momentFeedDao.upsertPageState(
                    pageState.copy(
                        cursor = null,
                        hasMore = true,
                        updatedAt = 0L,
                    )
                )
            }
            // This pruning runs in the same transaction, after the card rows are gone, so the
            // moments those cards retained are no longer referenced.
            momentDao.pruneUnreferencedMomentFeedRetainedMoments()
        }
    }

    /**
     * Clears the whole Moment Feed projection and the Moment rows it owns, for AI test runs.
     */
    suspend fun clearLocalCacheForAiTest() {
        db.withTransaction {
            momentFeedDao.clearAllMomentFeedState()
            momentDao.clearMomentFeedOwnedMomentsForAiTest()
        }
    }

    override suspend fun loadMore(filter: MomentFeedFilter): Result<ListMomentFeedRespData> {
        val pageState = momentFeedDao.getPageState(filter.value)
        val cursor = pageState?.cursor?.takeIf { it.isNotBlank() }
        // When there is no page state, hasMore is false, or the cursor is blank, nothing is
        // fetched. The call still returns success with hasMore false and echoes the stored cursor,
        // possibly blank.
        if (pageState == null || !pageState.hasMore || cursor == null) {
            return Result.success(
                ListMomentFeedRespData(
                    cards = emptyList(),
                    nextCursor = pageState?.cursor,
                    hasMore = false,
                )
            )
        }
        return refreshList(filter = filter, cursor = cursor)
    }

    override suspend fun rememberEnter(filter: MomentFeedFilter, enteredAt: Long) {
        val existing = momentFeedDao.getPageState(filter.value)
        momentFeedDao.upsertPageState(
            existing?.copy(enteredAt = enteredAt)
                ?: MomentFeedPageStateEntity(
                    filter = filter.value,
                    enteredAt = enteredAt,
                )
        )
    }

    override suspend fun markSeen(seenMomentId: String): Result<MarkMomentFeedSeenRespData> {
        return remoteDataSource.markMomentFeedSeen(seenMomentId).onSuccess { data ->
            mergeFilterStates(data.states.orEmpty())
            // The seen moment is written to the page state of every filter, creating page states
            // that do not exist yet, not only to the filter that was viewed.
            rememberSeenMomentForAllFilters(seenMomentId)
        }
    }

    override suspend fun dispatchTara(
        momentId: String,
        targetUserId: String,
        text: String,
    ): Result<DispatchTaraRespData> {
        return remoteDataSource.dispatchTara(
            momentId = momentId,
            targetUserId = targetUserId,
            text = text,
        ).fold(
            onSuccess = { data ->
                val sessionId = data.sessionId.trim()
                if (sessionId.isBlank()) {
                    return@fold Result.failure(IllegalStateException("DispatchTara session_id is blank"))
                }
                db.withTransaction {
                    com.torlavel.social.data.dispatch.DispatchTaraSessionRecorder.dispatchTaraSession(
                        db = db,
                        momentId = momentId,
                        sessionId = sessionId,
                    )
                }
                Result.success(data.copy(sessionId = sessionId))
            },
            onFailure = { error -> Result.failure(error) },
        )
    }

    suspend fun refreshState(filters: List<MomentFeedFilter>?): Result<List<MomentFeedFilterState>> {
        AiTestTimelineRecorder.record("moment_feed", "state_request", "started")
        return remoteDataSource.getMomentFeedState(filters).onSuccess { data ->
            mergeFilterStates(data.states.orEmpty())
        }.map { it.states ?: emptyList() }.also { result ->
            AiTestTimelineRecorder.record(
                "moment_feed",
                "state_request",
                if (result.isSuccess) "succeeded" else "failed",
            )
        }
    }

    suspend fun handleMomentFeedUpdate(body: String?) {
        if (body.isNullOrBlank()) {
            AppLogger.log(
                "MomentFeedRepository",
                "ignore moment feed update without states"
            )
            return
        }
        AiTestTimelineRecorder.record("moment_feed", "ws_update", "received")
        // A body that fails to parse is logged and treated like a body without states, so it is
        // never merged. An empty list is passed on and ends as a no-op in mergeFilterStates.
        val states = runCatching {
            val data: MomentFeedStateRespData? = gson.Ilil(MomentFeedStateRespData::class.java, body)
            data?.states
        }.onFailure { error ->
            AppLogger.log(
                "MomentFeedRepository",
                "parse moment feed update body fail",
                error
            )
        }.getOrNull()
        if (states == null) {
            AppLogger.log(
                "MomentFeedRepository",
                "ignore moment feed update body missing states"
            )
            return
        }
        mergeFilterStates(states)
    }

    override suspend fun removeAuthorCards(authorUserId: String) {
        db.withTransaction {
            momentFeedDao.deleteCardsByAuthorUserId(authorUserId)
            // Same order as in clearCachedList: cards go first, then the moments left without
            // references are pruned.
            momentDao.pruneUnreferencedMomentFeedRetainedMoments()
        }
    }

    override suspend fun suppressDisplayRedDot(filter: MomentFeedFilter) {
        val states = momentFeedDao.getFilterState(filter.value)
        val pageState = momentFeedDao.getPageState(filter.value)
        // The current filter state's stateSeq takes priority. Without a filter state, the
        // previously suppressed sequence is kept, and it stays null if none was ever stored.
        val suppressedStateSeq = states?.stateSeq ?: pageState?.displayRedDotSuppressStateSeq
        momentFeedDao.upsertPageState(
            pageState?.copy(displayRedDotSuppressStateSeq = suppressedStateSeq)
                ?: MomentFeedPageStateEntity(
                    filter = filter.value,
                    displayRedDotSuppressStateSeq = suppressedStateSeq,
                )
        )
    }

    internal suspend fun mergeListForTest(
        filter: MomentFeedFilter,
        requestCursor: String?,
        data: ListMomentFeedRespData,
        expectedOwnerUserId: String? = null,
    ) {
        mergeList(
            filter = filter,
            requestCursor = requestCursor,
            data = data,
            expectedOwnerUserId = expectedOwnerUserId,
        )
    }

    private suspend fun mergeList(
        filter: MomentFeedFilter,
        requestCursor: String?,
        data: ListMomentFeedRespData,
        expectedOwnerUserId: String?,
    ) {
        val updatedAt = System.currentTimeMillis()
        val validCards = (data.cards.orEmpty())
            .mapNotNull { card ->
                val validCard = card.takeIfValid()
                if (validCard == null) {
                    AppLogger.log(
                        "MomentFeedRepository",
                        "drop invalid moment feed card, momentId=${card.safeMomentId()}"
                    )
                }
                validCard
            }
        val accepted = db.withTransaction {
            // The owner check runs inside the transaction, after the network call has returned. If
            // the user changed while the request was in flight, the page is discarded: no cards,
            // no page state and no relationship seeds are written. A null owner, as used by
            // mergeListForTest, skips this check.
            if (expectedOwnerUserId != null &&
                expectedOwnerUserId != currentUserIdProvider.currentUserId()?.trim()
            ) {
                return@withTransaction false
            }
            val currentPageState = momentFeedDao.getPageState(filter.value)
            // A request without a cursor is a first page, so it replaces the filter's cards
            // instead of appending to them. A stored hasMore of false also forces a replace, so a
            // late page request cannot append to a list already marked complete.
            val shouldClearSnapshot = requestCursor.isNullOrBlank() ||
                currentPageState?.hasMore == false

            // Keep dispatch sessions already linked to these moments across a refresh.
            val existingCardsByMomentId = momentFeedDao.getCardsForMomentIds(
                validCards.map { it.moment.momentId }.distinct(),
            ).associateBy { it.momentId }

            if (shouldClearSnapshot) {
                momentFeedDao.clearCardsForFilter(filter.value)
            }

            val entities =
                validCards.mapIndexed { index, card ->
                    card.toEntity(
                        filter = filter,
                        rank = index,
                        pageCursor = requestCursor,
                        updatedAt = updatedAt,
                        dispatchSessionId = existingCardsByMomentId[card.moment.momentId]?.dispatchTaraSessionId,
                    )
                }

            momentFeedDao.upsertCards(entities)

            val finalPageState = currentPageState ?: MomentFeedPageStateEntity(
                filter = filter.value,
            )
            momentFeedDao.upsertPageState(
                finalPageState.copy(
                    cursor = data.nextCursor ?: finalPageState.cursor,
                    hasMore = data.hasMore,
                    updatedAt = updatedAt,
                ),
            )
            true
        }
        // Relationship seeds are applied only after the transaction has committed and been
        // accepted, and only when an owner id was given. The owner id is passed both as the owner
        // and as the final argument.
        if (accepted && expectedOwnerUserId != null) {
            validCards.forEach { card ->
                val container = card.relationshipContainer ?: return@forEach
                relationshipProjectionStore.applySeed(
                    expectedOwnerUserId,
                    card.authorProfile.userID,
                    container,
                    expectedOwnerUserId,
                )
            }
        }
    }

    private suspend fun mergeFilterStates(states: List<MomentFeedFilterState>) {
        val updatedAt = System.currentTimeMillis()
        val entities = states.mapNotNull { state ->
            val momentFeedFilter = MomentFeedFilter.fromValue(state.filter) ?: return@mapNotNull null
            val entity = state.toEntity(momentFeedFilter, updatedAt)
            // Each state is compared against the stored row by a separate read outside any
            // transaction.
            val shouldReplace = shouldReplaceState(momentFeedDao.getFilterState(momentFeedFilter.value), entity)
            if (shouldReplace) {
                AiTestTimelineRecorder.record("moment_feed", "ws_state", "applied")
            } else {
                AiTestTimelineRecorder.record("moment_feed", "ws_state", "ignored")
            }
            if (shouldReplace) {
                entity
            } else {
                null
            }
        }
        // An empty list, or one where every state was stale, writes nothing.
        if (entities.isEmpty()) {
            return
        }
        momentFeedDao.upsertFilterStates(entities)
    }

    private suspend fun rememberSeenMomentForAllFilters(seenMomentId: String) {
        MomentFeedFilter.values().forEach { filter ->
            val existing = momentFeedDao.getPageState(filter.value)
            momentFeedDao.upsertPageState(
                existing?.copy(lastSeenMomentId = seenMomentId)
                    ?: MomentFeedPageStateEntity(
                        filter = filter.value,
                        lastSeenMomentId = seenMomentId,
                    )
            )
        }
    }

    private fun shouldReplaceState(
        existing: MomentFeedFilterStateEntity?,
        incoming: MomentFeedFilterStateEntity,
    ): Boolean {
        // Without a stored state any incoming state wins. With both sequence numbers present, an
        // equal one is accepted as well, so existing 7 with incoming 7 or 8 replaces, and incoming
        // 6 is dropped. An incoming state without a sequence never overwrites one that has a
        // sequence. When the stored state has no sequence, anything replaces it.
        if (existing == null) return true
        val currentSeq = existing.stateSeq
        val incomingSeq = incoming.stateSeq
        if (currentSeq != null && incomingSeq != null) {
            return incomingSeq >= currentSeq
        }
        if (currentSeq != null && incomingSeq == null) {
            return false
        }
        return true
    }

    private fun MomentFeedFilterState.toEntity(
        filter: MomentFeedFilter,
        updatedAt: Long,
    ): MomentFeedFilterStateEntity {
        return MomentFeedFilterStateEntity(
            filter = filter.value,
            hasNew = hasNew,
            avatarUrls = avatarUrls,
            stateSeq = stateSeq,
            lastMomentId = lastMomentId,
            updatedAt = updatedAt,
        )
    }

    private fun MomentFeedCard.toEntity(
        filter: MomentFeedFilter,
        rank: Int,
        pageCursor: String?,
        updatedAt: Long,
        dispatchSessionId: String?,
    ): MomentFeedCardEntity {
        return MomentFeedCardEntity(
            filter = filter.value,
            momentId = moment.momentId,
            authorUserId = authorProfile.userID,
            authorNickName = authorProfile.nickName,
            authorAvatarUrl = authorProfile.avatarUrl,
            authorAgentId = authorAgent.agentId,
            authorAgentType = authorAgent.agentType,
            createTimeSec = moment.createTime,
            cardOrder = rank,
            pageCursor = pageCursor,
            updatedAt = updatedAt,
            dispatchTaraSessionId = dispatchSessionId,
        )
    }

    private fun MomentFeedCard.takeIfValid(): MomentFeedCard? {
        // Cards for which Ou3007o8ooOou3007.I1I returns false are dropped before the transaction
        // and logged.
        return if (!Ou3007o8ooOou3007.I1I(this)) null else this
    }

    private fun MomentFeedCard.safeMomentId(): String {
        // Only the first 12 characters go into the log. A blank id logs "blank", and "unknown" is
        // logged if reading the id throws.
        return runCatching { moment.momentId.take(12).ifBlank { "blank" } }.getOrDefault("unknown")
    }

    companion object {
        fun contextId(filter: MomentFeedFilter): String {
            // The result is the filter value with a prefix, so a value of "x" gives
            // "moment_feed_x".
            return "moment_feed_${filter.value}"
        }
    }
}

private fun diagnosticsMatching(
    card: MomentFeedCardPresentation,
    sessions: List<com.torlavel.social.debug.AiTestDebugLogging.DispatchTaraSessionDebugCard>,
): com.torlavel.social.debug.AiTestDebugLogging.DispatchTaraDebugDiagnostics {
    // A session is matched by session id first. If that fails, the first session for the same
    // moment is used, which covers a card that has not stored its session id yet.
    val session = sessions.firstOrNull { it.sessionId == card.dispatchTaraSessionId }
        ?: sessions.firstOrNull { it.momentId == card.momentId }
    val state = com.torlavel.social.debug.AiTestDebugLogging.computeState(session, card)
    return com.torlavel.social.debug.AiTestDebugLogging.buildDiagnostics(
        momentId = card.momentId,
        sessionId = session?.sessionId,
        session = session,
        dispatchStatus = card.interactionStatus?.get(UserInteractionType.DispatchTara.value),
        displayState = state.status,
        displayReason = state.reason,
        displayError = state.error,
        lastFollow = state.lastFollow,
    )
}
