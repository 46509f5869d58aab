/*
 * Keeps a local Room copy of the moment feed in step with the server and exposes it as observable
 * UI state. Reads combine the card, filter-state and page-state flows, then switch to a live query
 * of the moment rows those cards name. Results from list loads, seen marks, dispatches and state
 * polls are written back through the two DAOs, and writes that touch both DAOs are wrapped in one
 * transaction. Filter badge states from polls, seen marks and pushed update bodies all pass
 * through mergeFilterStates, which decides per filter, by sequence number, whether an incoming row
 * replaces the stored one.
 */
package com.torlavel.social.data

import androidx.room.withTransaction
import app.social.model.MomentFeedCard
import app.social.model.Moment
import app.social.model.MomentFeedFilterState
import app.social.model.MomentFeedUiState
import com.google.android.gms.internal.mlkit_common.MomentFeedCards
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

private const val MOMENT_FEED_TAG = "MomentFeedRepository"

class MomentFeedRepository(
    database: AppDatabase,
    private val remoteDataSource: MomentFeedRemoteDataSource,
    private val relationshipProjectionStore: ConversationRelationshipProjectionStore,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider,
) : TaraNetMomentFeedDataSource {
    /**
     * Builds the relationship projection store and the current-user provider from the same
     * database, so every collaborator works on one Room instance.
     */
    constructor(database: AppDatabase, remoteDataSource: MomentFeedRemoteDataSource) : this(
        database = database,
        remoteDataSource = remoteDataSource,
        relationshipProjectionStore = ConversationRelationshipProjectionStore(
            database = database,
            commonDao = database.commonDao(),
            userDao = database.userDao()
        ),
        currentUserIdProvider = DatabaseCurrentUserIdProvider(database),
    )

    /**
     * Both DAOs come from this same database, so db.withTransaction makes writes through
     * momentFeedDao and momentDao commit or roll back together.
     */
    internal val db: AppDatabase = database
    internal val momentFeedDao: MomentFeedDao = database.momentFeedDao()
    internal val momentDao: MomentDao = database.momentDao()
    private val gson = Gson()

    /**
     * True only when the DispatchTara entry exists and its userInteracted flag is false; a missing
     * status map or a missing entry yields false.
     */
    internal fun isDispatchTaraExplicitlyNotSent(moment: Moment): Boolean {
        return moment.interactionStatus?.get(UserInteractionType.DispatchTara.value)?.let { !it.userInteracted } == true
    }

    fun observeCards(filter: MomentFeedFilter): Flow<List<MomentFeedCardEntity>> {
        return momentFeedDao.observeCardsForFilter(filter.value)
    }

    fun observeFilterStates(): Flow<List<MomentFeedFilterStateEntity>> {
        return momentFeedDao.observeFilterStates()
    }

    /**
     * Any change to cards, filter states or page states rebuilds the projection, and flatMapLatest
     * then cancels the moment-row query for the old card list, so rows for cards no longer shown
     * stop driving emissions.
     */
    override fun observeUiState(filter: MomentFeedFilter): Flow<MomentFeedUiState> {
        return combine(
            momentFeedDao.observeCardsForFilter(filter.value),
            momentFeedDao.observeFilterStates(),
            momentFeedDao.observePageStates(),
        ) { cards, filterStates, pageStates ->
            combineMomentFeedState(cards, filterStates, pageStates, filter)
        }.flatMapLatest { projection ->
            // The cards name their moments; the moment rows are read live so edits show at once.
            MomentFeedUiStateFlow(
                momentDao.observeMomentsByIds(projection.cardEntities.map { it.momentId }),
                projection,
            )
        }
    }

    override suspend fun refreshList(
        filter: MomentFeedFilter,
        cursor: String?
    ): Result<ListMomentFeedRespData> {
        // A null or blank user id (after trimming) fails before any network call, so no page is
        // fetched that could not be tied to an owner.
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

    /**
     * Page state is reset only if a row exists; copy keeps other fields such as lastEnterAt and
     * lastSeenMomentId, while hasMore=true and a null cursor make the next load start from the
     * first page.
     */
    override suspend fun clearCachedList(filter: MomentFeedFilter) {
        db.withTransaction {
            momentFeedDao.clearCardsForFilter(filter.value)
            momentFeedDao.getPageState(filter.value)?.let { pageState ->
                momentFeedDao.upsertPageState(
                    pageState.copy(
                        cursor = null,
                        hasMore = true,
                        lastRefreshAt = 0L,
                    )
                )
            }
            // Runs after the card delete inside the same transaction, so the prune already sees
            // this filter's cards removed.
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
        // Example: with no page state, hasMore=false, or a stored cursor of only spaces, no
        // request is made and an empty success with hasMore=false is returned, echoing the stored
        // cursor unchanged.
        if (pageState == null || !pageState.hasMore || cursor == null) {
            return Result.success(
                ListMomentFeedRespData(
                    cards = emptyList(),
                    cursor = pageState?.cursor,
                    hasMore = false,
                )
            )
        }
        return refreshList(filter = filter, cursor = cursor)
    }

    /**
     * Upserts only lastEnterAt, keeping other page-state fields, or creates a fresh page-state row
     * if this filter has none.
     */
    override suspend fun rememberEnter(filter: MomentFeedFilter, enteredAt: Long) {
        val existing = momentFeedDao.getPageState(filter.value)
        momentFeedDao.upsertPageState(
            existing?.copy(lastEnterAt = enteredAt)
                ?: MomentFeedPageStateEntity(
                    filter = filter.value,
                    lastEnterAt = enteredAt,
                )
        )
    }

    override suspend fun markSeen(seenMomentId: String): Result<MarkMomentFeedSeenRespData> {
        return remoteDataSource.markMomentFeedSeen(seenMomentId).onSuccess { data ->
            mergeFilterStates(data.states.orEmpty())
            // Runs only on a successful server call and writes the seen id into the page state of
            // every filter, creating page-state rows where none exist.
            rememberSeenMomentForAllFilters(seenMomentId)
        }
    }

    override suspend fun dispatchTara(
        momentId: String,
        targetUserId: String,
        text: String?,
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
                    momentFeedDao.markDispatchTaraSent(momentId, sessionId)
                    momentDao.markDispatchTaraSent(momentId)
                }
                Result.success(data.copy(sessionId = sessionId))
            },
            onFailure = { error -> Result.failure(error) },
        )
    }

    /**
     * A null filter list is sent as an empty list; on success, null states map to an empty list,
     * and the timeline records started, then succeeded or failed.
     */
    suspend fun refreshState(filters: List<MomentFeedFilter>?): Result<List<MomentFeedFilterState>> {
        AiTestTimelineRecorder.record("moment_feed", "state_request", "started")
        return remoteDataSource.getMomentFeedState(filters.orEmpty()).onSuccess { data ->
            mergeFilterStates(data.states.orEmpty())
        }.map { it.states ?: emptyList() }.also { result ->
            AiTestTimelineRecorder.record(
                "moment_feed",
                "state_request",
                if (result.isSuccess) "succeeded" else "failed",
            )
        }
    }

    /**
     * Blank bodies, bodies that fail to parse and bodies without a states field are each logged
     * and ignored, so a bad push never touches stored state.
     */
    suspend fun handleMomentFeedUpdate(body: String?) {
        if (body.isNullOrBlank()) {
            AppLogger.log(
                "MomentFeedRepository",
                "ignore moment feed update without states"
            )
            return
        }
        AiTestTimelineRecorder.record("moment_feed", "ws_update", "received")
        val states = runCatching {
            val data: MomentFeedStateRespData? = gson.fromJsonOrNull(MomentFeedStateRespData::class.java, body)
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

    /**
     * Deleting the author's cards and pruning the moment rows happen in one transaction.
     */
    override suspend fun removeAuthorCards(authorUserId: String) {
        db.withTransaction {
            momentFeedDao.deleteCardsByAuthorUserId(authorUserId)
            momentDao.pruneUnreferencedMomentFeedRetainedMoments()
        }
    }

    override suspend fun suppressDisplayRedDot(filter: MomentFeedFilter) {
        val states = momentFeedDao.getFilterState(filter.value)
        val pageState = momentFeedDao.getPageState(filter.value)
        // Takes the filter state's current stateSeq; if there is no filter state or its stateSeq
        // is null, the previously suppressed sequence is kept.
        val suppressedStateSeq = states?.stateSeq ?: pageState?.displayRedDotSuppressStateSeq
        momentFeedDao.upsertPageState(
            pageState?.copy(displayRedDotSuppressStateSeq = suppressedStateSeq)
                ?: MomentFeedPageStateEntity(
                    filter = filter.value,
                    displayRedDotSuppressStateSeq = suppressedStateSeq,
                )
        )
    }

    /**
     * expectedOwnerUserId defaults to null here, so merges through this entry point never seed
     * relationships.
     */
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
        // One timestamp is taken per merge, so every row written by this page shares the same
        // updatedAt.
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
            // The owner check, the cards, their moments and the page state are written in one
            // transaction; a page for a user who is no longer current is dropped whole.
            acceptedMerge(
                expectedOwnerUserId = expectedOwnerUserId,
                validCards = validCards,
                requestCursor = requestCursor,
                filter = filter,
                data = data,
                now = updatedAt,
                contextId = contextId(filter),
            )
        }
        // Relationship seeds are applied after the transaction and only when the merge was
        // accepted and an owner is known; cards without a relationshipContainer are skipped.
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

    /**
     * States whose filter value MomentFeedFilter.fromValue does not recognise are skipped; each
     * remaining state is compared with the stored row, not with other states in the same list, and
     * only winners are upserted in one batch.
     */
    private suspend fun mergeFilterStates(states: List<MomentFeedFilterState>) {
        val updatedAt = System.currentTimeMillis()
        val entities = states.mapNotNull { state ->
            val momentFeedFilter = MomentFeedFilter.fromValue(state.filter) ?: return@mapNotNull null
            val entity = state.toEntity(momentFeedFilter, updatedAt)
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

    /**
     * Example: stored 5, incoming 5 or 6 replaces; incoming 4 is ignored; stored 5 with incoming
     * null is ignored; stored null, or no stored row, always replaces.
     */
    private fun shouldReplaceState(
        existing: MomentFeedFilterStateEntity?,
        incoming: MomentFeedFilterStateEntity,
    ): Boolean {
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

    /**
     * The caller supplies rank, page cursor and dispatch session; the author's id, name, avatar
     * and agent, together with the moment id and create time, are copied from the card.
     */
    internal fun MomentFeedCard.toEntity(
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
            authorName = authorProfile.nickName,
            authorAvatarUrl = authorProfile.avatarUrl,
            authorAgentId = authorAgent.agentId,
            authorAgentType = authorAgent.agentType,
            createTime = moment.createTime,
            rank = rank,
            pageCursor = pageCursor,
            updatedAt = updatedAt,
            dispatchSessionId = dispatchSessionId,
        )
    }

    private fun MomentFeedCard.takeIfValid(): MomentFeedCard? {
        // Cards for which MomentFeedCards.isComplete returns false are dropped before the transaction
        // and logged.
        return if (!MomentFeedCards.isComplete(this)) null else this
    }

    private fun MomentFeedCard.safeMomentId(): String {
        // Logs at most 12 characters of the id, "blank" for a blank id, and "unknown" if reading
        // it throws.
        return runCatching { moment.momentId.take(12).ifBlank { "blank" } }.getOrDefault("unknown")
    }

    companion object {
        /**
         * Example: a filter whose value is v yields the context id moment_feed_v.
         */
        fun contextId(filter: MomentFeedFilter): String {
            return "moment_feed_${filter.value}"
        }
    }
}
