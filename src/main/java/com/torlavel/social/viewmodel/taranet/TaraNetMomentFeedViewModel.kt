/*
 * Drives a moment feed screen: it mirrors the cached feed for the selected filter into one UI
 * state flow, runs refreshes and page loads, sends and recovers dispatches, marks moments seen and
 * sends one-shot effects such as toasts and navigation. Repository emissions arrive through a
 * filter-switching observation and are merged with UI-owned fields, such as tokens, expansions,
 * drafts and dispatch sets, so that cached rows can be replaced without losing them. Refreshes are
 * single-flight per filter, and each holds tab-badge suppression until it settles. A refresh also
 * arms a scroll-to-top request, which is only turned into a token once the published cards start
 * with the refreshed top moment. Pagination checks that the loaded page really reached the
 * published list before it records list integrity.
 */
package com.torlavel.social.viewmodel.taranet

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedRedDotState
import app.social.model.MomentFeedUiState
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.AppGlobals
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.getValueFlow
import com.google.android.gms.internal.mlkit_common.MomentFeedCards
import com.google.android.gms.internal.mlkit_vision_barcode.MomentFeedLog
import com.torlavel.social.R
import com.torlavel.social.data.MomentFeedRepository
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.model.feedback.ReportScene
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import com.torlavel.social.ui.navigation.taranettab.ReleaseOnce
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.util.Log

/**
 * Holds feed state for one screen; collaborators are injected, and the saved-state handle carries
 * the filter and the expanded dispatch panel across recreation.
 */
class TaraNetMomentFeedViewModel(
    internal val dataSource: TaraNetMomentFeedDataSource,
    private val searchRouteResolver: ConversationDetailRouteProvider,
    internal val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val interactionGateway: TaraNetService,
    private val savedStateHandle: SavedStateHandle = SavedStateHandle(),
    private val timelineRecorder: TimelineRecorder = AiTestTimelineRecorder,
) : ViewModel() {

    /**
     * Source for the feed observation below; every assignment makes the observation switch to the
     * new filter's cached state.
     */
    private val selectedFilter =
        MutableStateFlow(savedStateHandle.resolveFilter())

    /**
     * Separate from viewModelScope and running on IO, so onCleared must cancel it by hand; the
     * supervisor keeps one failed child from cancelling the others.
     */
    private val observationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Moment ids already sent to markSeen, in insertion order; shared by onMomentVisible and
     * onVisibleMoments so neither marks the same id twice.
     */
    private val seenMomentIds = LinkedHashSet<String>()

    /**
     * Highest createTime marked by onVisibleMoments; later batches must beat it to trigger another
     * mark.
     */
    private var latestSeenCreateTime: Long = 0L

    /**
     * Moment id and time of the last accepted panel toggle, read by isImmediateDispatchPanelRetap
     * to drop a quick second tap.
     */
    private var lastDispatchPanelToggleMomentId: String? = null

    private var lastDispatchPanelToggleAtMs: Long = 0L

    /**
     * Guards refreshScrollGeneration and refreshScrollRequest, which are touched from refresh
     * coroutines, repository emissions and user-scroll callbacks.
     */
    private val refreshScrollLock: Any = Any()

    /**
     * Each new or cancelled scroll request bumps this counter, so a late refresh whose generation
     * no longer matches cannot change the current request.
     */
    private var refreshScrollGeneration: Long = 0L

    private var refreshScrollRequest: RefreshScrollRequest? = null

    /**
     * Highest token each consume method has accepted; a token is honoured only when it is larger
     * than this.
     */
    private var consumedScrollToTopToken: Int = 0

    private var consumedAutoRefreshVisualToken: Int = 0

    /**
     * Set after the first forced cold-start refresh, so later forced entries fall back to the
     * normal reasons.
     */
    private var coldStartRefreshConsumed: Boolean = false

    private var persistedFilterRestored: Boolean = false

    /**
     * Taken with tryLock, so overlapping load-more calls return at once rather than queue.
     */
    private val loadMoreMutex: Mutex = Mutex()

    /**
     * Guards paginationProjectionGeneration and pendingPaginationProjection, which are written
     * both by loadMoreIfNeeded and by repository emissions.
     */
    private val paginationProjectionLock: Any = Any()

    private var paginationProjectionGeneration: Long = 0L

    private var pendingPaginationProjection: PendingPaginationProjection? = null

    /**
     * Guards activeRefreshes only; it is released before the refresh itself runs.
     */
    private val refreshSingleFlightMutex: Mutex = Mutex()

    /**
     * One pending result per filter while a refresh is running; joiners await the stored deferred
     * rather than start a second request.
     */
    private val activeRefreshes: MutableMap<MomentFeedFilter, CompletableDeferred<Result<ListMomentFeedRespData>>> =
        hashMapOf()

    private val _uiState = MutableStateFlow(MomentFeedUiState())

    val uiState: StateFlow<MomentFeedUiState> = _uiState.asStateFlow()

    /**
     * Buffered channel of one-shot effects; receiveAsFlow hands each effect to only one collector.
     */
    private val _uiEvents = Channel<MomentFeedEffect>(Channel.BUFFERED)

    val uiEvents: Flow<MomentFeedEffect> = _uiEvents.receiveAsFlow()

    // Re-observes the cached feed whenever the selected filter changes.
    private var feedObservationJob: Job? = observationScope.launch {
        selectedFilter.flatMapLatest { filter -> dataSource.observeUiState(filter) }
            .collect(TaraNetMomentFeedStateCollector(this@TaraNetMomentFeedViewModel))
    }

    /**
     * Starts a new pagination check from the state before the load: it stores cursor, hasMore and
     * card ids as a baseline and returns the new generation, which the load's completion and
     * cancellation must pass back.
     */
    private fun beginPaginationProjectionObservation(state: MomentFeedUiState): Long {
        synchronized(paginationProjectionLock) {
            val generation = ++paginationProjectionGeneration
            pendingPaginationProjection = PendingPaginationProjection(
                generation = generation,
                filter = state.filter,
                baselineCursor = state.nextCursor,
                baselineHasMore = state.hasMore,
                baselineMomentIds = state.cards.map { it.moment.momentId },
            )
            return paginationProjectionGeneration
        }
    }

    /**
     * Suppresses the tab badge for [filter]; the returned handle is already closed if suppressing the red dot fails.
     */
    private suspend fun beginRefreshBadgeSuppression(filter: MomentFeedFilter): ReleaseOnce {
        val suppression = taraNetTabBadgeStore.acquireSceneSuppression(TaraNetTabBadgeScene.MOMENT_FEED, filter.value)
        try {
            dataSource.suppressDisplayRedDot(filter)
        } catch (e: Throwable) {
            suppression.close()
            throw e
        }
        return suppression
    }

    /**
     * Arms a scroll-to-top request for filter and returns its generation; any earlier request is
     * replaced, so only the newest refresh can issue the scroll.
     */
    private fun beginRefreshScrollRequest(filter: MomentFeedFilter): Long {
        val generation: Long
        synchronized(refreshScrollLock) {
            generation = refreshScrollGeneration + 1L
            refreshScrollGeneration = generation
            refreshScrollRequest = RefreshScrollRequest(generation = generation, filter = filter)
        }
        timelineRecorder.record("moment_feed", "generation", "started")
        return generation
    }

    /**
     * Drops the pending check only when it still belongs to this load; a newer load's pending
     * check stays.
     */
    private fun cancelPaginationProjectionObservation(generation: Long) {
        synchronized(paginationProjectionLock) {
            if (pendingPaginationProjection?.generation == generation) {
                pendingPaginationProjection = null
            }
        }
    }

    /**
     * Unlike clearRefreshScrollRequest, this bumps the generation even when no request exists, so
     * any refresh still running can no longer fill in or clear a request.
     */
    private fun cancelRefreshScrollRequest() {
        val hadRequest: Boolean
        synchronized(refreshScrollLock) {
            hadRequest = refreshScrollRequest != null
            refreshScrollGeneration += 1L
            refreshScrollRequest = null
        }
        if (hadRequest) {
            timelineRecorder.record("moment_feed", "scroll_token", "cancelled")
        }
    }

    /**
     * Returns the same state when nothing is expanded, so the flow does not re-emit an equal
     * state.
     */
    private fun clearMomentThreadExpandedState() {
        _uiState.update { state ->
            if (state.expandedMomentThreadIds.isEmpty()) {
                state
            } else {
                state.copy(expandedMomentThreadIds = emptySet())
            }
        }
    }

    /**
     * Clears only the request created by that generation; a newer refresh's request is kept.
     */
    private fun clearRefreshScrollRequest(generation: Long) {
        synchronized(refreshScrollLock) {
            if (refreshScrollRequest?.generation == generation) {
                refreshScrollRequest = null
            }
        }
    }

    /**
     * Response half of the pagination check: it records the response cursor and hasMore on the
     * matching pending entry, then tries to match it with the latest snapshot; integrity is
     * recorded outside the lock.
     */
    private fun completePaginationProjectionObservation(generation: Long, response: ListMomentFeedRespData) {
        val cards: List<MomentFeedCardUiModel>?
        synchronized(paginationProjectionLock) {
            val pending = pendingPaginationProjection?.takeIf { it.generation == generation }
            cards = if (pending != null) {
                val completed = pending.copy(
                    responseCursor = response.cursor,
                    responseHasMore = response.hasMore,
                    responseReady = true,
                )
                pendingPaginationProjection = completed
                consumeMatchedPaginationProjectionLocked(completed)
            } else {
                null
            }
        }
        if (cards != null) {
            recordProjectionIntegrity(cards)
        }
    }

    /**
     * Fills in the top moment a finished refresh should scroll to, taking the first complete card
     * of the response.
     */
    private fun completeRefreshScrollRequest(
        generation: Long,
        filter: MomentFeedFilter,
        result: Result<ListMomentFeedRespData>,
    ) {
        val momentId = result.getOrNull()
            ?.cards
            ?.firstOrNull { MomentFeedCards.isComplete(it) }
            ?.moment
            ?.momentId
            ?.takeIf { it.isNotBlank() }
        synchronized(refreshScrollLock) {
            val current = refreshScrollRequest
            // Three outcomes: the request matches and has a top id, so it is filled in; it belongs
            // to another generation or is gone, so it is left alone; it is this refresh's but the
            // filter differs, the user scrolled or no top id was found, so it is dropped.
            refreshScrollRequest = if (
                current != null &&
                current.generation == generation &&
                current.filter == filter &&
                !current.cancelledByUserScroll &&
                momentId != null
            ) {
                current.copy(topMomentId = momentId)
            } else if (current == null || current.generation != generation) {
                current
            } else {
                null
            }
            // The published cards may already start with that moment, since the repository can
            // emit before the response returns, so the token is issued here in that case.
            consumePendingRefreshScrollIfProjectedLocked()
        }
    }

    /**
     * Both halves must be present: a response marked ready and a snapshot whose cursor and hasMore
     * equal it. Until then it returns null and the entry stays pending for the other side to
     * complete.
     */
    private fun consumeMatchedPaginationProjectionLocked(
        pending: PendingPaginationProjection,
    ): List<MomentFeedCardUiModel>? {
        val snapshot = pending.latestSnapshot ?: return null
        if (!pending.responseReady ||
            snapshot.cursor != pending.responseCursor ||
            snapshot.hasMore != pending.responseHasMore
        ) {
            return null
        }
        // A snapshot still equal to the baseline has not projected the new page yet.
        val unchanged = snapshot.cursor == pending.baselineCursor &&
            snapshot.hasMore == pending.baselineHasMore &&
            snapshot.cards.map { it.moment.momentId } == pending.baselineMomentIds
        if (unchanged) {
            return null
        }
        // Clearing the entry makes the integrity record happen at most once per load.
        pendingPaginationProjection = null
        return snapshot.cards
    }

    /**
     * Must be called with refreshScrollLock held; it checks the currently published state rather
     * than a new emission.
     */
    private fun consumePendingRefreshScrollIfProjectedLocked() {
        if (!shouldConsumePendingRefreshScrollLocked(_uiState.value)) {
            return
        }
        refreshScrollRequest = null
        // The token only grows; the screen accepts it once through consumeScrollToTopCommand.
        _uiState.update { it.copy(scrollToTopToken = it.scrollToTopToken + 1) }
        timelineRecorder.record("moment_feed", "scroll_token", "issued")
    }

    private fun currentCard(momentId: String): MomentFeedCardUiModel? =
        _uiState.value.cards.firstOrNull { it.moment.momentId == momentId }

    /**
     * Maps service codes 70000 and 70001 to string resources; otherwise it uses the exception's
     * non-blank toast, or the fixed fallback for any other error.
     */
    private fun Throwable.dispatchFailureToast(): String {
        val code = (this as? ServiceException)?.code
        val messageRes = when (code) {
            70000 -> R.string.send_fail_because_block
            70001 -> R.string.send_fail_because_be_blocked
            else -> null
        }
        if (messageRes != null) {
            return AppGlobals.getStringById(messageRes)
        }
        return (this as? ServiceException)?.toast?.takeIf { it.isNotBlank() }
            ?: "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
    }

    /**
     * Treats a second toggle on the same moment within one second as an accidental retap.
     */
    private fun isImmediateDispatchPanelRetap(
        momentId: String,
        nowMs: Long,
    ): Boolean {
        // Example: a toggle on moment m at 10_000 ms makes another toggle on m at 10_900 ms a
        // retap, but not one at 11_001 ms or one on another moment.
        return lastDispatchPanelToggleMomentId == momentId &&
            nowMs - lastDispatchPanelToggleAtMs <= 1000L
    }

    /**
     * Sets the session on the matching card only; a null session keeps the card's existing
     * session.
     */
    private fun List<MomentFeedCardUiModel>.markDispatchTaraSent(
        momentId: String,
        sessionId: String?,
    ): List<MomentFeedCardUiModel> = map { card ->
        if (card.moment.momentId == momentId) {
            card.copy(dispatchTaraSessionId = sessionId ?: card.dispatchTaraSessionId)
        } else {
            card
        }
    }

    /**
     * Records the request and its outcome; a failed mark is only recorded, and the id stays in
     * seenMomentIds either way.
     */
    private suspend fun markSeenWithTimeline(momentId: String) {
        timelineRecorder.record("moment_feed", "seen_mark", "requested")
        val result = dataSource.markSeen(momentId)
        timelineRecorder.record(
            "moment_feed",
            "seen_mark_result",
            if (result.isSuccess) "succeeded" else "failed",
        )
    }

    /**
     * Snapshot half of the pagination check: each emission for the pending load's filter replaces
     * the latest snapshot, using the cards that were published rather than the raw ones, then
     * tries to match.
     */
    private fun observePaginationProjection(
        repositoryState: MomentFeedUiState,
        projectedCards: List<MomentFeedCardUiModel>
    ) {
        val integrityCards = synchronized(paginationProjectionLock) {
            val pending = pendingPaginationProjection
                ?.takeIf { it.filter == repositoryState.filter }
                ?: return
            val withSnapshot = pending.copy(
                latestSnapshot = PaginationProjectionSnapshot(
                    cursor = repositoryState.nextCursor,
                    hasMore = repositoryState.hasMore,
                    cards = projectedCards
                )
            )
            pendingPaginationProjection = withSnapshot
            consumeMatchedPaginationProjectionLocked(withSnapshot)
        }
        integrityCards?.let { recordProjectionIntegrity(it) }
    }

    /**
     * Runs one refresh request and updates the load phase; only the single-flight owner in refresh
     * calls this.
     */
    private suspend fun performRefresh(
        filter: MomentFeedFilter,
        suppressAfterRefresh: Boolean
    ): Result<ListMomentFeedRespData> {
        // An empty list shows initial loading and a filled list shows refreshing, so cached cards
        // stay visible during the request.
        val nextLoadPhase = if (_uiState.value.cards.isEmpty()) {
            MomentFeedLoadPhase.InitialLoading
        } else {
            MomentFeedLoadPhase.Refreshing
        }
        _uiState.update { state ->
            state.copy(loadPhase = nextLoadPhase, errorMessage = null)
        }

        val result = PageReadinessHelper.awaitInitialRequest(
            savedStateHandle = savedStateHandle,
            allowedPages = setOf(PerformancePage.BROUGHT_FEED)
        ) {
            dataSource.refreshList(filter, null)
        }
        result.onSuccess { response ->
            _uiState.update { state ->
                state.copy(
                    loadPhase = if (
                        state.loadPhase == MomentFeedLoadPhase.InitialLoading &&
                        state.cards.isEmpty() &&
                        !response.cards.isNullOrEmpty()
                    ) {
                        MomentFeedLoadPhase.InitialLoading
                    } else {
                        MomentFeedLoadPhase.Content
                    },
                    errorMessage = null
                )
            }
            timelineRecorder.record("moment_feed", "refresh_request", "succeeded")
        }.onFailure { error ->
            _uiState.update { state ->
                state.copy(
                    loadPhase = if (state.cards.isEmpty()) {
                        MomentFeedLoadPhase.Error
                    } else {
                        MomentFeedLoadPhase.Content
                    },
                    errorMessage = error.message ?: error::class.java.simpleName
                )
            }
            timelineRecorder.record("moment_feed", "refresh_request", "failed")
        }
        // Runs after success or failure; if performRefresh itself throws, this line is skipped.
        if (suppressAfterRefresh) {
            dataSource.suppressDisplayRedDot(filter)
        }
        return result
    }

    /**
     * Failures while writing the preference are swallowed, so a filter change never fails because
     * of the write.
     */
    private suspend fun persistFilter(filter: MomentFeedFilter) {
        runCatching {
            val context = AppContextHolder.getContext()
            val dataStore = getAppDataStore(context)
            dataStore.edit { preferences ->
                preferences[FILTER_PREFERENCE_KEY] = filter.value
            }
        }
    }

    /**
     * Carries the dispatch session over from the current state for cards that are still
     * being dispatched, not yet marked sent, but already marked sent in the current state.
     */
    private fun List<MomentFeedCardUiModel>.preserveOptimisticAutoDispatches(
        current: MomentFeedUiState
    ): List<MomentFeedCardUiModel> {
        // With nothing dispatching, no card can need the carry-over, so the list is returned as
        // is.
        if (current.dispatchingMomentIds.isEmpty()) return this

        val currentDispatchById = current.cards.associateBy { card -> card.moment.momentId }
        return map { card ->
            val momentId = card.moment.momentId
            val currentDispatch = currentDispatchById[momentId]
            // An auto-dispatch marks its card sent before the server replies; an emission built
            // before that reply would otherwise clear the sent mark and show the card as unsent.
            if (
                momentId in current.dispatchingMomentIds &&
                !card.isDispatchTaraSent &&
                currentDispatch?.isDispatchTaraSent == true
            ) {
                MomentFeedCardUiModel.withDispatchTaraSessionId(
                    item = card,
                    sessionId = currentDispatch.dispatchTaraSessionId
                )
            } else {
                card
            }
        }
    }

    // Shows the cached first page only while the current state has no cards.
    private suspend fun projectCachedStateBeforeColdStartRefresh(
        filter: MomentFeedFilter
    ) {
        val cachedState = dataSource.observeUiState(filter).first()
        if (cachedState.cards.isEmpty()) return

        _uiState.update { state ->
            if (state.cards.isNotEmpty()) {
                state
            } else {
                state.copy(
                    filter = cachedState.filter,
                    loadPhase = MomentFeedLoadPhase.Content,
                    cards = cachedState.cards,
                    redDot = cachedState.redDot,
                    nextCursor = cachedState.nextCursor,
                    hasMore = cachedState.hasMore,
                    lastRefreshAt = cachedState.lastRefreshAt,
                    lastEnterAt = cachedState.lastEnterAt
                )
            }
        }
    }

    private companion object {

        /**
         * Thirty minutes, used by resolveEnterRefreshReason for the timed unread refresh.
         */
        const val MOMENT_FEED_FORCE_REFRESH_INTERVAL_MILLIS = 30 * 60 * 1000L
        const val MOMENT_FEED_FILTER_KEY = "moment_feed_filter"
        /**
         * These three constants and the literal in restoreDispatchPanelFromParent hold the same
         * string, so all of them read and write one saved-state entry.
         */
        const val MOMENT_FEED_EXPANDED_DISPATCH_MOMENT_ID_KEY = "taranet.expanded_dispatch_moment_id"
        const val KEY_EXPANDED_DISPATCH_MOMENT_ID = "taranet.expanded_dispatch_moment_id"
        const val DISPATCH_PANEL_STATE_KEY = "taranet.expanded_dispatch_moment_id"
        /**
         * Preference key that persistFilter writes the filter value to.
         */
        val FILTER_PREFERENCE_KEY = intPreferencesKey("moment_feed_filter")
    }

    /**
     * The filter saved with this page's state, or the first filter when none is saved; the
     * persisted preference is restored later by restorePersistedFilterIfNeeded.
     */
    private fun SavedStateHandle.resolveFilter(): MomentFeedFilter =
        get<Int>(MOMENT_FEED_FILTER_KEY)?.let { MomentFeedFilter.fromValue(it) } ?: MomentFeedFilter.AddedTara

    /**
     * Replaces the visible state with the target filter's cached state before selectedFilter
     * changes, so the screen switches at once. Fields not kept below come from the repository
     * state.
     */
    private suspend fun projectTargetFilterBeforeRefresh(filter: MomentFeedFilter) {
        val repositoryState = dataSource.observeUiState(filter).first()
        _uiState.update { view ->
            repositoryState.copy(
                // Show the target filter's cached state before the refresh starts.
                loadPhase = if (repositoryState.cards.isEmpty()) {
                    MomentFeedLoadPhase.InitialLoading
                } else {
                    MomentFeedLoadPhase.Content
                },
                errorMessage = null,
                // Keep the UI-owned refresh counters and design feedback of the current state.
                autoRefreshToken = view.autoRefreshToken,
                manualRefreshCount = view.manualRefreshCount,
                manualRefreshWindowStartMs = view.manualRefreshWindowStartMs,
                showDesignToast = view.showDesignToast
            )
        }
    }

    /**
     * Merges a repository emission into the UI state; it holds refreshScrollLock across the update
     * so the scroll decision and the token bump are made against the same pending request.
     */
    internal fun publishObservedRepositoryState(repositoryState: MomentFeedUiState) {
        // Consume the pending scroll request when this repository state satisfies it.
        synchronized(refreshScrollLock) {
            val consume = shouldConsumePendingRefreshScrollLocked(repositoryState)
            // Cards, cursor, red dot and the other feed fields come from the repository, while the
            // fields listed below keep the current values.
            _uiState.update { current ->
                repositoryState.copy(
                    cards = repositoryState.cards.preserveOptimisticAutoDispatches(current),
                    loadPhase = resolveObservedLoadPhase(repositoryState, current),
                    errorMessage = current.errorMessage,
                    scrollToTopToken = if (consume) {
                        current.scrollToTopToken + 1
                    } else {
                        current.scrollToTopToken
                    },
                    // Token accounting, manual-refresh quota, and design feedback are
                    // UI-owned transients. They must survive replacement of cached rows.
                    autoRefreshToken = current.autoRefreshToken,
                    manualRefreshCount = current.manualRefreshCount,
                    manualRefreshWindowStartMs = current.manualRefreshWindowStartMs,
                    showDesignToast = current.showDesignToast,
                    expandedDispatchMomentId = current.expandedDispatchMomentId,
                    expandedTextMomentIds = current.expandedTextMomentIds,
                    expandedMomentThreadIds = current.expandedMomentThreadIds,
                    dispatchDraftByMomentId = current.dispatchDraftByMomentId,
                    dispatchingMomentIds = current.dispatchingMomentIds,
                    manualDispatchingMomentIds = current.manualDispatchingMomentIds,
                    failedDispatchMomentIds = current.failedDispatchMomentIds
                )
            }
            if (consume) {
                refreshScrollRequest = null
                timelineRecorder.record("moment_feed", "scroll_token", "issued")
            }
        }

        // Observe pagination against the published cards, not the raw repository emission.
        observePaginationProjection(repositoryState, _uiState.value.cards)
    }

    /**
     * Records duplicate when any id is blank or repeated; otherwise checks that cards are sorted
     * by topWeight descending, then createTime descending, with a null topWeight counted as 0.
     */
    private fun recordProjectionIntegrity(cards: List<MomentFeedCardUiModel>) {
        if (cards.isEmpty()) return
        val ids = cards.map { it.moment.momentId }
        val duplicate = ids.any { it.isBlank() } || ids.toSet().size != ids.size
        // Example: weights 2,1 pass; equal weights with createTime 50 then 40 pass; equal weights
        // with 40 then 50 give out_of_order.
        val sequenceValid = cards.zipWithNext().all { (left, right) ->
            (left.moment.topWeight ?: 0) > (right.moment.topWeight ?: 0) ||
                (
                    (left.moment.topWeight ?: 0) == (right.moment.topWeight ?: 0) &&
                        left.moment.createTime >= right.moment.createTime
                    )
        }
        val integrity = when {
            duplicate -> "duplicate"
            !sequenceValid -> "out_of_order"
            else -> "valid"
        }
        timelineRecorder.record("moment_feed", "projection_integrity", integrity)
    }

    /**
     * Single-flight refresh: at most one in-flight execution per filter.
     * Concurrent callers for the same filter await the same
     * [CompletableDeferred].
     *
     * @param nowMs epoch ms captured by the caller.
     */
    private suspend fun refresh(
        filter: MomentFeedFilter,
        nowMs: Long = AiTestClock.nowMs(),
        suppressAfterRefresh: Boolean = false
    ): Result<ListMomentFeedRespData> {
        // Bind the scroll-to-top request before waiting for single-flight.
        val scrollGeneration = beginRefreshScrollRequest(filter)
        // Under the mutex, returns the stored deferred with false when a refresh for this filter
        // is already running, or stores a new one and returns it with true.
        val slot = refreshSingleFlightMutex.withLock {
            activeRefreshes[filter]?.let { it to false }
                ?: CompletableDeferred<Result<ListMomentFeedRespData>>()
                    .also { deferred -> activeRefreshes[filter] = deferred }
                    .let { it to true }
        }
        val deferred = slot.first
        val owned = slot.second
        timelineRecorder.record(
            "moment_feed",
            "refresh_request",
            if (owned) "started" else "joined"
        )
        // The owner runs the request and completes the deferred, so joiners get the same result or
        // exception.
        if (owned) {
            val result = try {
                performRefresh(filter, suppressAfterRefresh).also { deferred.complete(it) }
            } catch (throwable: Throwable) {
                // Joiners see the exception too; the scroll request is cleared so it cannot fire
                // later.
                deferred.completeExceptionally(throwable)
                clearRefreshScrollRequest(scrollGeneration)
                throw throwable
            } finally {
                refreshSingleFlightMutex.withLock {
                    // Two-argument remove only drops this run's deferred, never one a later
                    // refresh has stored.
                    activeRefreshes.remove(filter, deferred)
                }
            }
            // Reached only when performRefresh returned; failures come back as a failed Result and
            // still go through this step.
            completeRefreshScrollRequest(scrollGeneration, filter, result)
            return result
        }
        // Joiners return the owner's result, but each still completes its own scroll request with
        // its own generation.
        val result = try {
            deferred.await()
        } catch (throwable: Throwable) {
            // Failed joiners must not leave the scroll request armed.
            clearRefreshScrollRequest(scrollGeneration)
            throw throwable
        }
        completeRefreshScrollRequest(scrollGeneration, filter, result)
        return result
    }

    /**
     * Auto refresh is a UI-only recomposition candidate. It must not rebuild
     * cards, clear dispatch state, or discard an expanded row. Without cached
     * cards [_uiState] stays unchanged.
     */
    private fun registerAutoRefreshIfCached() {
        _uiState.update { current ->
            if (current.cards.isEmpty()) current
            else current.copy(
                // Auto refresh is UI recomposition + counter only; never setLoading.
                autoRefreshToken = current.autoRefreshToken + 1
            )
        }
    }

    /**
     * Account a user-initiated pull-to-refresh request within a one-minute
     * window; every fifth counted request shows the design toast.
     */
    private fun registerManualRefresh(nowMs: Long) {
        val before = _uiState.value
        _uiState.update { current ->
            val windowStart = current.manualRefreshWindowStartMs
            val sameWindow = windowStart > 0L && nowMs - windowStart <= 60_000L
            val count = if (sameWindow) current.manualRefreshCount + 1 else 1
            current.copy(
                manualRefreshCount = count,
                manualRefreshWindowStartMs = if (sameWindow) windowStart else nowMs,
                showDesignToast = current.showDesignToast || (count % 5 == 0)
            )
        }
        // Suppressed is recorded when the count did not change, for example a count of 1
        // restarting in a new window as 1.
        val after = _uiState.value
        timelineRecorder.record(
            "moment_feed",
            "manual_refresh",
            if (after.manualRefreshCount == before.manualRefreshCount) "suppressed" else "counted"
        )
        // Records only the off-to-on change; a toast already showing stays on without another
        // record.
        if (!before.showDesignToast && after.showDesignToast) {
            timelineRecorder.record("moment_feed", "design_toast", "shown")
        }
    }

    /**
     * Checked in this order: no cards or no past refresh gives Initial; a forced cold start gives
     * ForcedColdStart; unread red dot with the last enter more than thirty minutes ago gives
     * TimedUnread; otherwise None.
     */
    private fun resolveEnterRefreshReason(
        state: MomentFeedUiState,
        nowMs: Long,
        forceRefresh: Boolean = false,
    ): MomentFeedEnterRefreshReason {
        if (state.cards.isEmpty() || state.lastRefreshAt <= 0L) return MomentFeedEnterRefreshReason.Initial
        if (forceRefresh) return MomentFeedEnterRefreshReason.ForcedColdStart
        // Example: last enter at 1_000_000 and now at 2_800_001 is 1_800_001 ms later, past the
        // 1_800_000 limit, so it refreshes if the red dot is shown.
        if (state.lastEnterAt > 0L &&
            nowMs - state.lastEnterAt > MOMENT_FEED_FORCE_REFRESH_INTERVAL_MILLIS &&
            state.redDot.shouldShow
        ) {
            return MomentFeedEnterRefreshReason.TimedUnread
        }
        return MomentFeedEnterRefreshReason.None
    }

    /**
     * Refreshing always wins; initial-loading and error phases last only while the emitted list is
     * empty, and any emission with cards becomes Content.
     */
    private fun resolveObservedLoadPhase(
        repositoryState: MomentFeedUiState,
        current: MomentFeedUiState,
    ): MomentFeedLoadPhase {
        return when {
            current.loadPhase == MomentFeedLoadPhase.Refreshing ->
                MomentFeedLoadPhase.Refreshing
            current.loadPhase == MomentFeedLoadPhase.InitialLoading &&
                repositoryState.cards.isEmpty() -> MomentFeedLoadPhase.InitialLoading
            current.loadPhase == MomentFeedLoadPhase.Error &&
                repositoryState.cards.isEmpty() -> MomentFeedLoadPhase.Error
            else -> MomentFeedLoadPhase.Content
        }
    }

    /**
     * Runs at most once per view model; the flag is set before the read, so a failed read is not
     * retried.
     */
    private suspend fun restorePersistedFilterIfNeeded() {
        if (persistedFilterRestored) return
        persistedFilterRestored = true
        runCatching {
            val storedValue = AppContextHolder.getContext().getValueFlow(
                MOMENT_FEED_FILTER_KEY,
                MomentFeedFilter.AddedTara.value,
            ).first()
            // An unknown stored value is ignored, keeping the filter resolved from the saved
            // state.
            MomentFeedFilter.fromValue(storedValue)?.let { selectedFilter.value = it }
        }
    }

    /**
     * Shared path for both dispatch kinds; a moment already dispatching or already sent returns at
     * once, so a send is never duplicated.
     */
    private suspend fun sendDispatchTara(
        momentId: String,
        text: String?,
        kind: MomentFeedDispatchKind,
    ) {
        val targetCard = currentCard(momentId) ?: return
        val targetMomentId = targetCard.moment.momentId
        if (_uiState.value.dispatchingMomentIds.contains(targetMomentId)) {
            if (kind == MomentFeedDispatchKind.Manual) {
                timelineRecorder.record("moment_feed", "dispatch_request", "joined")
            }
            return
        }
        if (currentCard(targetMomentId)?.isDispatchTaraSent == true) return
        // Auto dispatches take the optimistic path and never reach the manual state below.
        if (kind == MomentFeedDispatchKind.Auto) {
            sendOptimisticAutoDispatchTara(
                momentId = targetMomentId,
                targetUserId = targetCard.moment.userId,
            )
            return
        }

        timelineRecorder.record("moment_feed", "dispatch_mode", "manual")
        // Clears a previous failure mark so the card no longer shows as failed while this attempt
        // runs.
        _uiState.update {
            it.copy(
                dispatchingMomentIds = it.dispatchingMomentIds + targetMomentId,
                manualDispatchingMomentIds = if (kind == MomentFeedDispatchKind.Manual) {
                    it.manualDispatchingMomentIds + targetMomentId
                } else {
                    it.manualDispatchingMomentIds
                },
                failedDispatchMomentIds = it.failedDispatchMomentIds - targetMomentId,
            )
        }
        timelineRecorder.record("moment_feed", "dispatch_phase", "sending")
        timelineRecorder.record("moment_feed", "dispatch_request", "started")
        dataSource.dispatchTara(
            momentId = targetMomentId,
            targetUserId = targetCard.moment.userId,
            text = text,
        ).onSuccess { response ->
            timelineRecorder.record("moment_feed", "dispatch_request", "succeeded")
            val resolvedSessionId = response.sessionId.takeIf { it.isNotBlank() }
            // The saved panel entry is cleared only when the dispatched moment's panel is open, so
            // another open panel survives recreation.
            if (_uiState.value.expandedDispatchMomentId == targetMomentId) {
                savedStateHandle[MOMENT_FEED_EXPANDED_DISPATCH_MOMENT_ID_KEY] = null
            }
            _uiState.update {
                it.copy(
                    cards = it.cards.map { card ->
                        if (card.moment.momentId == targetMomentId) {
                            // The session may be null when the response session is blank.
                            MomentFeedCardUiModel.withDispatchTaraSessionId(card, resolvedSessionId)
                        } else {
                            card
                        }
                    },
                    failedDispatchMomentIds = it.failedDispatchMomentIds - targetMomentId,
                    expandedDispatchMomentId = it.expandedDispatchMomentId
                        .takeIf { expandedId -> expandedId != targetMomentId },
                    dispatchDraftByMomentId = it.dispatchDraftByMomentId - targetMomentId,
                )
            }
            timelineRecorder.record("moment_feed", "dispatch_phase", "sent")
            // send suspends only if the buffer is full; the haptic effect goes out after the state
            // already shows the card as sent.
            _uiEvents.send(MomentFeedEffect.DispatchSucceededHaptic(targetMomentId))
        }.onFailure { error ->
            timelineRecorder.record("moment_feed", "dispatch_request", "failed")
            // The failed mark stays until a later attempt for this moment starts or succeeds.
            _uiState.update {
                it.copy(failedDispatchMomentIds = it.failedDispatchMomentIds + targetMomentId)
            }
            timelineRecorder.record("moment_feed", "dispatch_phase", "failed")
            timelineRecorder.record("moment_feed", "dispatch_failure_surface", "retained")
            val toastMessage = error.dispatchFailureToast()
            // A toast equal to this literal is classed as Retry; any other text, such as a service
            // toast or a string resource, is classed as Service.
            val toastKind = if (toastMessage == "发送失败，请重试") {
                MomentFeedDispatchFailureToastKind.Retry
            } else {
                MomentFeedDispatchFailureToastKind.Service
            }
            _uiEvents.send(
                MomentFeedEffect.DispatchFailureToast(
                    message = toastMessage,
                    kind = toastKind,
                ),
            )
        }
        // Runs after success and failure alike, so the card leaves the dispatching sets in both
        // cases.
        _uiState.update {
            it.copy(
                dispatchingMomentIds = it.dispatchingMomentIds - targetMomentId,
                manualDispatchingMomentIds = it.manualDispatchingMomentIds - targetMomentId,
            )
        }
    }

    /**
     * Mirrors the feed red dot into the tab badge store under the filter's value as version scope;
     * stateSeq is passed as the version to both calls.
     */
    internal fun syncBottomTabRedDot(
        filter: MomentFeedFilter,
        redDot: MomentFeedRedDotState
    ) {
        if (!redDot.shouldShow) {
            taraNetTabBadgeStore.removeSceneActive(
                scene = TaraNetTabBadgeScene.MOMENT_FEED,
                versionScope = filter.value,
                version = redDot.stateSeq
            )
            return
        }
        taraNetTabBadgeStore.addSceneActive(
            scene = TaraNetTabBadgeScene.MOMENT_FEED,
            avatarUrl = redDot.avatarUrls?.firstOrNull { it.isNotBlank() },
            version = redDot.stateSeq,
            versionScope = filter.value
        )
    }

    /**
     * True only when a request with a known top moment exists, the user has not scrolled, the
     * filter matches and the given state's first card is that moment.
     */
    private fun shouldConsumePendingRefreshScrollLocked(
        repositoryState: MomentFeedUiState
    ): Boolean {
        val request = refreshScrollRequest ?: return false
        if (request.cancelledByUserScroll || request.filter != repositoryState.filter) {
            return false
        }
        val requestTopMomentId = request.topMomentId ?: return false
        return repositoryState.cards.firstOrNull()?.moment?.momentId == requestTopMomentId
    }

    /**
     * Also clears the retap memory, so the next toggle is never taken as a retap, and drops the
     * draft of the panel being closed.
     */
    fun collapseDispatchPanel() {
        val previousExpandedId = _uiState.value.expandedDispatchMomentId
        savedStateHandle[DISPATCH_PANEL_STATE_KEY] = null
        lastDispatchPanelToggleMomentId = null
        lastDispatchPanelToggleAtMs = Long.MIN_VALUE
        _uiState.update { current ->
            current.copy(
                expandedDispatchMomentId = null,
                dispatchDraftByMomentId = previousExpandedId?.let {
                    current.dispatchDraftByMomentId - it
                } ?: current.dispatchDraftByMomentId
            )
        }
    }

    /**
     * Returns true once per new token; repeated or older tokens, as after recomposition, return
     * false.
     */
    fun consumeAutoRefreshVisual(token: Int): Boolean {
        if (token <= consumedAutoRefreshVisualToken) {
            return false
        }
        consumedAutoRefreshVisualToken = token
        return true
    }

    fun consumeScrollToTopCommand(token: Int): Boolean {
        if (token <= consumedScrollToTopToken) {
            return false
        }
        consumedScrollToTopToken = token
        return true
    }

    /**
     * Records hidden only when the toast was visible before this call.
     */
    fun dismissDesignToast() {
        val wasVisible = _uiState.value.showDesignToast
        _uiState.update { current ->
            current.copy(
                showDesignToast = false
            )
        }
        if (wasVisible && !_uiState.value.showDesignToast) {
            timelineRecorder.record("moment_feed", "design_toast", "hidden")
        }
    }

    /**
     * Does nothing when no panel is open, so the saved entry and retap memory stay untouched.
     */
    fun dismissDispatchPanelFromUi(nowMs: Long) {
        if (_uiState.value.expandedDispatchMomentId == null) {
            return
        }
        collapseDispatchPanel()
    }

    /**
     * Entry flow: a forced entry on an empty screen first shows cached rows; the enter time is
     * remembered, badge suppression is held, a reason is chosen, and a refresh runs only for a
     * reason other than None.
     */
    suspend fun enter(nowMs: Long, forceRefresh: Boolean) {
        val filter = selectedFilter.value
        var effectiveForceRefresh = forceRefresh
        if (effectiveForceRefresh && _uiState.value.cards.isEmpty()) {
            projectCachedStateBeforeColdStartRefresh(filter)
        }
        val currentState = _uiState.value
        val isColdStartRefresh = effectiveForceRefresh &&
            !coldStartRefreshConsumed
        // Runs before the refreshing check, so the enter time is stored even when an ongoing
        // refresh makes this call return early.
        dataSource.rememberEnter(filter, nowMs)
        val authReleaseOnce = beginRefreshBadgeSuppression(filter)
        try {
            // A refresh already running owns the state; this entry only records its enter and
            // releases its suppression in finally.
            if (currentState.loadPhase == MomentFeedLoadPhase.Refreshing) {
                return
            }
            val enterRefreshReason = resolveEnterRefreshReason(
                state = currentState,
                nowMs = nowMs,
                forceRefresh = isColdStartRefresh
            )
            timelineRecorder.record("moment_feed", "enter_refresh", enterRefreshReason.timelineValue)
            if (enterRefreshReason == MomentFeedEnterRefreshReason.None) {
                _uiState.update { current ->
                    current.copy(
                        loadPhase = MomentFeedLoadPhase.Content,
                        errorMessage = null
                    )
                }
                return
            }
            timelineRecorder.record("moment_feed", "refresh_origin", "auto")
            if (isColdStartRefresh) {
                coldStartRefreshConsumed = true
            }
            registerAutoRefreshIfCached()
            refresh(
                filter = filter,
                nowMs = nowMs
            )
        } finally {
            authReleaseOnce.close()
        }
    }

    /**
     * Marks the card sent and closes its panel before the request, so the user sees no loading
     * state. A failure is only recorded; the card keeps its optimistic sent mark.
     */
    private suspend fun sendOptimisticAutoDispatchTara(momentId: String, targetUserId: String) {
        timelineRecorder.record("moment_feed", "dispatch_mode", "auto")
        timelineRecorder.record("moment_feed", "dispatch_phase", "sending")

        timelineRecorder.record("moment_feed", "dispatch_request", "started")
        if (_uiState.value.expandedDispatchMomentId == momentId) {
            savedStateHandle[DISPATCH_PANEL_STATE_KEY] = null
        }
        _uiState.update { current ->
            current.copy(
                cards = current.cards.markDispatchTaraSent(momentId, sessionId = null),
                expandedDispatchMomentId = current.expandedDispatchMomentId.takeIf { it != momentId },
                dispatchDraftByMomentId = current.dispatchDraftByMomentId - momentId,
                dispatchingMomentIds = current.dispatchingMomentIds + momentId,
                failedDispatchMomentIds = current.failedDispatchMomentIds - momentId
            )
        }
        timelineRecorder.record("moment_feed", "dispatch_projection", "sent_without_loading")

        val dispatch = dataSource.dispatchTara(momentId, targetUserId, null)
        dispatch.getOrNull()?.let { data ->
            timelineRecorder.record("moment_feed", "dispatch_request", "succeeded")
            timelineRecorder.record("moment_feed", "dispatch_phase", "sent")
            // A blank session returns from the let only; the card keeps its session-less sent
            // mark.
            val normalizedSessionId = data.sessionId.takeIf { it.isNotBlank() } ?: return@let
            _uiState.update { current ->
                current.copy(
                    cards = current.cards.markDispatchTaraSent(
                        momentId,
                        normalizedSessionId
                    )
                )
            }
        }
        dispatch.exceptionOrNull()?.let {
            timelineRecorder.record("moment_feed", "dispatch_request", "failed")
            timelineRecorder.record("moment_feed", "dispatch_phase", "failed")
            timelineRecorder.record("moment_feed", "dispatch_failure_surface", "optimistic_sent")
        }
        // Always runs, so the moment leaves the dispatching set after success or failure.
        _uiState.update { current ->
            current.copy(
                dispatchingMomentIds = current.dispatchingMomentIds - momentId
            )
        }
    }

    suspend fun autoDispatchTara(momentId: String) {
        sendDispatchTara(momentId, text = null, kind = MomentFeedDispatchKind.Auto)
    }

    /**
     * On success the author's cards are removed through the data source, so the list changes
     * through the repository emission rather than here.
     */
    suspend fun hideAuthorUpdates(momentId: String) {
        val card = currentCard(momentId) ?: return
        val userId = card.moment.userId
        timelineRecorder.record("moment_feed", "block_request", "skylight_operate_block_1")
        val result = interactionGateway.hideAuthorUpdates(userId)
        if (result.isSuccess) {
            timelineRecorder.record("moment_feed", "block_result", "succeeded")
            dataSource.removeAuthorCards(userId)
            _uiEvents.send(MomentFeedEffect.Toast("已不看Ta的更新"))
        }
        if (result.exceptionOrNull() != null) {
            timelineRecorder.record("moment_feed", "block_result", "failed")
            _uiEvents.send(MomentFeedEffect.Toast("操作失败，请稍后重试"))
        }
    }

    /**
     * The *FromUi methods launch the suspend variants in viewModelScope, so the work stops when
     * the view model is cleared.
     */
    fun hideAuthorUpdatesFromUi(momentId: String) {
        viewModelScope.launch {
            hideAuthorUpdates(momentId)
        }
    }

    /**
     * A null route shows the network error toast instead of navigating.
     */
    fun jumpToMainTaraNetSearch(navController: NavController) {
        viewModelScope.launch {
            val route = searchRouteResolver.resolveMainTaraNetSearchRoute()
            if (route == null) {
                InteractionUiHelper.showToast(this, AppGlobals.getStringById(R.string.network_error))
            } else {
                navController.navigateWithDefaultDelay(route)
            }
        }
    }

    suspend fun loadMoreIfNeeded(lastVisibleIndex: Int, totalCount: Int) {
        // Another load-more is already running; this request joins it.
        if (!loadMoreMutex.tryLock()) {
            timelineRecorder.record("moment_feed", "load_more_request", "joined")
            return
        }
        try {
            val state = _uiState.value
            // Example: 20 cards with the last visible at index 14 leaves 5 below, so loading may
            // go on; at index 13 it leaves 6 and is skipped as away.
            val remaining = totalCount - 1 - lastVisibleIndex
            val nextCursor = state.nextCursor?.takeUnless { it.isBlank() }
            // Checks run in this order and the first match is recorded as the reason, for example
            // an empty list wins over a missing cursor.
            val skipReason = when {
                totalCount <= 0 -> "empty"
                remaining > 5 -> "away"
                !state.hasMore -> "no_more"
                nextCursor == null -> "no_cursor"
                state.loadPhase == MomentFeedLoadPhase.LoadingMore -> "loading"
                else -> null
            }
            if (skipReason != null) {
                timelineRecorder.record("moment_feed", "pagination_decision", skipReason)
                return
            }
            timelineRecorder.record("moment_feed", "load_more_request", "started")
            // Must start before the phase changes and the request runs, so the baseline is the
            // state before the new page.
            val generation = beginPaginationProjectionObservation(state)
            // Recorded so the result can be labelled as applied while a refresh was also running.
            val wasRefreshing = state.loadPhase == MomentFeedLoadPhase.Refreshing
            _uiState.update {
                it.copy(loadPhase = MomentFeedLoadPhase.LoadingMore, errorMessage = null)
            }
            // Pages by filter only; the cursor check above just decides whether to load.
            val result = dataSource.loadMore(state.filter)
            result.onSuccess { data ->
                _uiState.update {
                    it.copy(
                        loadPhase = MomentFeedLoadPhase.Content,
                        nextCursor = data.cursor,
                        hasMore = data.hasMore,
                        errorMessage = null,
                    )
                }
                // Runs after the state update; the cards themselves arrive through the repository
                // emission, and the check matches whichever side comes second.
                completePaginationProjectionObservation(generation, data)
                timelineRecorder.record(
                    "moment_feed",
                    "pagination_result",
                    if (wasRefreshing) "applied_stale" else "applied",
                )
                timelineRecorder.record("moment_feed", "load_more_request", "succeeded")
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                // A failed load leaves no pending check, so a later emission cannot record
                // integrity for it.
                cancelPaginationProjectionObservation(generation)
                _uiState.update {
                    it.copy(
                        loadPhase = MomentFeedLoadPhase.Content,
                        errorMessage = error.message ?: error.javaClass.simpleName,
                    )
                }
                timelineRecorder.record("moment_feed", "load_more_request", "failed")
            }
        } finally {
            // Released in finally, so a skip, a failure or a cancellation all free the next load.
            loadMoreMutex.unlock()
        }
    }

    suspend fun manualDispatchTara(momentId: String, text: String) {
        // A blank or whitespace-only draft is refused with a toast before any state changes.
        if (text.trim().isEmpty()) {
            _uiEvents.send(MomentFeedEffect.Toast("发送内容不可为空"))
            return
        }
        sendDispatchTara(momentId, text, MomentFeedDispatchKind.Manual)
    }

    fun onAutoDispatchTaraFromUi(momentId: String) {
        viewModelScope.launch {
            autoDispatchTara(momentId)
        }
    }

    /**
     * Cancels the feed observation and then the whole scope, since viewModelScope does not cover
     * observationScope.
     */
    override fun onCleared() {
        feedObservationJob?.cancel()
        observationScope.coroutineContext[Job]?.cancel()
        super.onCleared()
    }

    /**
     * Restores the persisted filter before entering, so the first enter uses it.
     */
    fun onEnter(forceRefresh: Boolean) {
        viewModelScope.launch {
            restorePersistedFilterIfNeeded()
            enter(nowMs = AiTestClock.nowMs(), forceRefresh = forceRefresh)
        }
    }

    fun onBottomTabRetapFromUi() {
        viewModelScope.launch {
            onBottomTabRetap()
        }
    }

    fun onFilterSelected(filter: MomentFeedFilter) {
        viewModelScope.launch {
            selectFilter(filter, AiTestClock.nowMs())
        }
    }

    fun onManualDispatchTaraFromUi(momentId: String) {
        viewModelScope.launch {
            // Sends the stored draft for that moment; a missing draft becomes empty and is refused
            // by manualDispatchTara.
            val currentText = _uiState.value.dispatchDraftByMomentId[momentId].orEmpty()
            manualDispatchTara(momentId, currentText)
        }
    }

    fun onLoadMoreThresholdReachedFromUi(lastVisibleIndex: Int, totalCount: Int) {
        viewModelScope.launch {
            loadMoreIfNeeded(
                lastVisibleIndex = lastVisibleIndex,
                totalCount = totalCount
            )
        }
    }

    fun onMomentVisibleFromUi(momentId: String) {
        viewModelScope.launch {
            onMomentVisible(momentId)
        }
    }

    /** 空白 ID 直接忽略；同一 Moment 只标记一次已读。 */
    suspend fun onMomentVisible(momentId: String?) {
        val normalized = momentId?.takeIf { it.isNotBlank() } ?: return
        // add returns false for an id already present, which is what makes the mark happen once.
        if (!seenMomentIds.add(normalized)) return
        timelineRecorder.record("moment_feed", "seen_selection", "single_visible")
        markSeenWithTimeline(normalized)
    }

    /**
     * 底部 Tab 重复点击：收起展开的讨论串，在角标压制期间以 tab 来源手动刷新当前筛选，
     * 并记录开始、成功、失败或取消的耗时日志。
     */
    suspend fun onBottomTabRetap(nowMs: Long = System.currentTimeMillis()) {
        // The filter is read once, so a filter change during the refresh does not change what is
        // logged or refreshed.
        val filter = selectedFilter.value
        val startNs = System.nanoTime()
        val elapsedMs = { (System.nanoTime() - startNs) / 1_000_000L }
        MomentFeedLog.log(
            Log.INFO,
            "tabRetapRefresh start filter=$filter cards=${_uiState.value.cards.size} loadPhase=${_uiState.value.loadPhase}"
        )
        clearMomentThreadExpandedState()
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            try {
                // Drops any older scroll request before refresh arms a new one for this retap.
                cancelRefreshScrollRequest()
                timelineRecorder.record("moment_feed", "refresh_origin", "tab")
                registerManualRefresh(nowMs)
                // A failed refresh comes back as a Result and is logged as failed here; only
                // thrown errors reach the handlers below.
                val result = refresh(filter, nowMs, suppressAfterRefresh = true)
                val durationMs = elapsedMs()
                if (result.isSuccess) {
                    MomentFeedLog.log(
                        Log.INFO,
                        "tabRetapRefresh success filter=$filter cards=${_uiState.value.cards.size} durationMs=$durationMs"
                    )
                } else {
                    MomentFeedLog.log(
                        Log.ERROR,
                        "tabRetapRefresh failed filter=$filter errorType=${result.exceptionOrNull()?.javaClass?.simpleName} durationMs=$durationMs"
                    )
                }
            } catch (e: CancellationException) {
                MomentFeedLog.log(Log.INFO, "tabRetapRefresh cancelled filter=$filter durationMs=${elapsedMs()}")
                throw e
            } catch (e: Exception) {
                MomentFeedLog.log(
                    Log.ERROR,
                    "tabRetapRefresh failed filter=$filter errorType=${e.javaClass.simpleName} durationMs=${elapsedMs()}"
                )
                throw e
            }
        } finally {
            suppression.close()
        }
    }

    // 下拉刷新：刷新期间抑制刷新角标，来源记为 pull。
    suspend fun onPullRefresh(nowMs: Long = 0L) {
        // Same flow as the tab retap without its cancel and logging; nowMs feeds only the
        // manual-refresh counting.
        val filter = selectedFilter.value
        clearMomentThreadExpandedState()
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            timelineRecorder.record("moment_feed", "refresh_origin", "pull")
            registerManualRefresh(nowMs = nowMs)
            refresh(
                filter = filter,
                nowMs = nowMs,
                suppressAfterRefresh = true,
            )
        } finally {
            suppression.close()
        }
    }

    fun onPullRefreshFromUi() {
        // Passes the current clock value so manual refreshes are counted per window.
        viewModelScope.launch { onPullRefresh(nowMs = AiTestClock.nowMs()) }
    }

    // 重试刷新：来源记为 retry，同样在刷新期间抑制刷新角标。
    fun onRefresh() {
        // Retries do not count toward the manual-refresh window, as registerManualRefresh is not
        // called.
        viewModelScope.launch {
            val filter = selectedFilter.value
            val suppression = beginRefreshBadgeSuppression(filter)
            try {
                timelineRecorder.record("moment_feed", "refresh_origin", "retry")
                refresh(
                    filter = filter,
                    suppressAfterRefresh = true,
                )
            } finally {
                suppression.close()
            }
        }
    }

    // 用户滚动时取消尚未取消的刷新滚动请求。
    fun onRefreshUserScrolled() {
        var cancelled = false
        synchronized(refreshScrollLock) {
            val state = refreshScrollRequest
            if (state != null && !state.cancelledByUserScroll) {
                refreshScrollRequest = state.copy(cancelledByUserScroll = true)
                cancelled = true
            }
        }
        if (cancelled) {
            timelineRecorder.record("moment_feed", "user_scroll", "cancelled")
        }
    }

    // 只为最新的可见动态标记已读：创建时间须比已见的更新，且每条动态只标记一次。
    suspend fun onVisibleMoments(visibleMoments: List<TaraNetVisibleMoment>) {
        // Only visible moments that are among the first ten published cards count; of these the
        // newest createTime wins, ties going to the larger momentId.
        val latestVisible = visibleMoments
            .asSequence()
            .filter { visible -> _uiState.value.cards.take(10).any { it.moment.momentId == visible.momentId } }
            .maxWithOrNull(compareBy<TaraNetVisibleMoment> { it.createTime }.thenBy { it.momentId })
            ?: return
        // Example: after marking a moment with createTime 500, a batch whose best has createTime
        // 500 or less does nothing.
        if (latestVisible.createTime <= latestSeenCreateTime) {
            return
        }
        // Updated before the duplicate check, so an id already marked by onMomentVisible still
        // moves the limit forward.
        latestSeenCreateTime = latestVisible.createTime
        if (!seenMomentIds.add(latestVisible.momentId)) {
            return
        }
        timelineRecorder.record("moment_feed", "seen_selection", "latest_visible")
        markSeenWithTimeline(latestVisible.momentId)
    }

    fun onVisibleMomentsFromUi(visibleMoments: List<TaraNetVisibleMoment>) {
        viewModelScope.launch { onVisibleMoments(visibleMoments) }
    }

    // 打开已分发的会话；缺少会话 ID 时先查询，再重新分发，仍失败则提示网络错误。
    suspend fun openDispatchedConversation(momentId: String) {
        val current = currentCard(momentId) ?: return
        // 尚未分发时只切换分发面板，不跳转。
        if (!current.isDispatchTaraSent) {
            toggleDispatchPanel(momentId, AiTestClock.nowMs())
            return
        }
        val cachedSessionId = current
            .dispatchTaraSessionId
            ?.takeIf { it.isNotBlank() }
        // Session source, in order: the card's cached session, then
        // interactionGateway.fetchNextCursor for the author, then a new dispatch without text;
        // blank values count as missing at each step.
        val resolvedSessionId =
            cachedSessionId
                ?: interactionGateway.fetchNextCursor(current
                .moment
                .userId)?.takeIf { it.isNotBlank() }
                ?: run {
                    timelineRecorder.record("moment_feed", "dispatch_recovery", "started")
                    timelineRecorder.record("moment_feed", "dispatch_recovery_text", "absent")
                    val rebuiltDispatch = dataSource.dispatchTara(
                        momentId = current.moment.momentId,
                        targetUserId = current.moment.userId,
                    ).getOrNull()?.sessionId?.takeIf { it.isNotBlank() }
                    if (rebuiltDispatch != null) {
                        timelineRecorder.record("moment_feed", "dispatch_recovery", "succeeded")
                    } else {
                        timelineRecorder.record("moment_feed", "dispatch_recovery", "failed")
                    }
                    rebuiltDispatch
                }
                ?: run {
                    // When every source fails, a toast is sent and no navigation happens.
                    _uiEvents.send(MomentFeedEffect.Toast(message = "网络错误，请稍后重试"))
                    return
                }
        timelineRecorder.record("moment_feed", "dispatch_navigation", "emitted")
        _uiEvents.send(
            MomentFeedEffect.NavigateConversation(
                route = ConversationDetailRoute(
                    sessionId = resolvedSessionId,
                    targetUserId = current.moment.userId,
                    platform = PartialChatPlatform.DISCOVER.value,
                    momentId = current.moment.momentId,
                ),
            ),
        )
    }

    fun openDispatchedConversationFromUi(momentId: String) {
        viewModelScope.launch { openDispatchedConversation(momentId) }
    }

    /**
     * Opens the chat with only the author and moment, without a session id; an unknown moment does
     * nothing.
     */
    suspend fun openMomentChat(momentId: String) {
        val card = currentCard(momentId) ?: return
        _uiEvents.send(
            MomentFeedEffect.NavigateConversation(
                ConversationDetailRoute(
                    targetUserId = card.moment.userId,
                    isGroup = false,
                    platform = PartialChatPlatform.DISCOVER.value,
                    momentId = card.moment.momentId,
                ),
            ),
        )
    }

    fun openMomentChatFromUi(momentId: String) {
        viewModelScope.launch { openMomentChat(momentId) }
    }

    suspend fun openMomentReport(momentId: String) {
        val card = currentCard(momentId) ?: return
        _uiEvents.send(
            MomentFeedEffect.NavigateReport(
                UserReportOptionRoute(
                    reportScene = ReportScene.DISCOVERY.value,
                    entryId = card.authorUserId,
                ),
            ),
        )
    }

    fun openMomentReportFromUi(momentId: String) {
        viewModelScope.launch { openMomentReport(momentId) }
    }

    /**
     * A blank or null id is ignored; otherwise the panel is opened both in the saved state and in
     * the UI state.
     */
    fun restoreDispatchPanelFromParent(momentId: String?) {
        val normalizedMomentId = momentId?.takeIf { it.isNotBlank() } ?: return
        savedStateHandle["taranet.expanded_dispatch_moment_id"] = normalizedMomentId
        _uiState.update { state ->
            state.copy(expandedDispatchMomentId = normalizedMomentId)
        }
    }

    /**
     * Switches the filter and refreshes it; choosing the current filter skips the switch steps and
     * only refreshes.
     */
    suspend fun selectFilter(
        filter: MomentFeedFilter,
        nowMs: Long,
    ) {
        clearMomentThreadExpandedState()
        val targetChanged = selectedFilter.value != filter
        if (targetChanged) {
            // The switch steps run first: the old scroll request is dropped, the target's cached
            // list is cleared and the badge store is moved to the target filter's scope.
            cancelRefreshScrollRequest()
            dataSource.clearCachedList(filter)
            taraNetTabBadgeStore.selectSceneVersionScope(
                scene = TaraNetTabBadgeScene.MOMENT_FEED,
                versionScope = filter.value,
            )
        }
        // Badge suppression stays active for the whole refresh and is released afterwards.
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            timelineRecorder.record(
                modalSessionId = "moment_feed",
                signal = "refresh_origin",
                payload = "filter",
            )
            if (targetChanged) {
                // Projecting before setting selectedFilter means the observation's later emission
                // for the target merges into a state already showing it.
                projectTargetFilterBeforeRefresh(filter)
                selectedFilter.value = filter
                persistFilter(filter)
            }
            val filterStage = when (filter) {
                MomentFeedFilter.AddedTara -> "added"
                MomentFeedFilter.MutualTara -> "mutual"
            }
            timelineRecorder.record("moment_feed", "filter_request", "${filterStage}_started")
            try {
                refresh(
                    filter = filter,
                    nowMs = nowMs,
                    suppressAfterRefresh = true,
                )
            } catch (error: Throwable) {
                timelineRecorder.record("moment_feed", "filter_request", "${filterStage}_failed")
                throw error
            }.also { result ->
                timelineRecorder.record(
                    modalSessionId = "moment_feed",
                    signal = "filter_request",
                    payload = "${filterStage}_${if (result.isSuccess) "succeeded" else "failed"}",
                )
            }
        } finally {
            suppression.close()
        }
    }

    /**
     * Blank ids are ignored; expanding an id already present or collapsing an absent one leaves
     * the set unchanged.
     */
    fun setMomentTextExpanded(
        momentId: String,
        isExpanded: Boolean,
    ) {
        if (momentId.isBlank()) return
        _uiState.update { state ->
            state.copy(
                expandedTextMomentIds = if (isExpanded) {
                    state.expandedTextMomentIds + momentId
                } else {
                    state.expandedTextMomentIds - momentId
                },
            )
        }
    }

    fun setMomentThreadExpanded(
        threadId: String,
        isExpanded: Boolean,
    ) {
        if (threadId.isBlank()) return
        _uiState.update { state ->
            state.copy(
                expandedMomentThreadIds = if (isExpanded) {
                    state.expandedMomentThreadIds + threadId
                } else {
                    state.expandedMomentThreadIds - threadId
                },
            )
        }
    }

    /**
     * Secondary constructor taking the repository as data source; it keeps the default timeline
     * recorder.
     */
    constructor(
        repository: MomentFeedRepository,
        searchRouteResolver: ConversationTaraNetMomentFeedSearchRouteResolver,
        taraNetTabBadgeStore: TaraNetTabBadgeStore,
        interactionGateway: TaraNetService,
        savedStateHandle: SavedStateHandle,
    ) : this(
        dataSource = repository,
        searchRouteResolver = searchRouteResolver,
        taraNetTabBadgeStore = taraNetTabBadgeStore,
        interactionGateway = interactionGateway,
        savedStateHandle = savedStateHandle,
    )

    /**
     * Toggling an open panel closes it and toggling another moment opens that one; either way the
     * draft of the previously open panel is dropped.
     */
    fun toggleDispatchPanel(momentId: String, nowMs: Long) {
        val normalizedMomentId = momentId.takeIf { it.isNotBlank() } ?: return
        val isAlreadyExpanded = _uiState.value.expandedDispatchMomentId == normalizedMomentId
        // Ignore a second tap on the open panel that arrives right after the first one.
        if (isAlreadyExpanded && isImmediateDispatchPanelRetap(normalizedMomentId, nowMs)) {
            return
        }
        lastDispatchPanelToggleMomentId = normalizedMomentId
        lastDispatchPanelToggleAtMs = nowMs
        // Null when collapsing, which also clears the saved panel entry.
        val nextId = normalizedMomentId.takeIf { !isAlreadyExpanded }
        savedStateHandle[KEY_EXPANDED_DISPATCH_MOMENT_ID] = nextId
        _uiState.update {
            it.copy(
                expandedDispatchMomentId = nextId,
                dispatchDraftByMomentId = it.expandedDispatchMomentId
                    ?.let { collapsedMomentId -> it.dispatchDraftByMomentId - collapsedMomentId }
                    ?: it.dispatchDraftByMomentId,
            )
        }
    }

    /**
     * The like state shown on the card is not changed here; only the request and its outcome are
     * recorded, and a failure sends a toast matching the attempted action.
     */
    suspend fun toggleMomentLike(momentId: String) {
        val module = currentCard(momentId) ?: return
        val newState = !module.moment.isLiked
        timelineRecorder.record("moment_feed", "like_request", if (newState) "like" else "unlike")
        val result = interactionGateway.setMomentLiked(momentId, newState)
        if (result.isSuccess) {
            timelineRecorder.record("moment_feed", "like_result", if (newState) "liked" else "unliked")
        }
        result.onFailure {
            timelineRecorder.record("moment_feed", "like_result", "failed")
            _uiEvents.send(
                MomentFeedEffect.Toast(
                    if (newState) "点赞失败，请稍后重试" else "取消赞失败，请稍后重试",
                )
            )
        }
    }

    fun toggleMomentLikeFromUi(momentId: String) {
        viewModelScope.launch {
            toggleMomentLike(momentId)
        }
    }

    /**
     * The draft is bounded by truncateToWidth with a limit of 10000 before it is stored per
     * moment, replacing any earlier draft.
     */
    fun updateDispatchDraft(momentId: String, text: String) {
        val bounded = text.truncateToWidth(10000, null)
        _uiState.update {
            it.copy(dispatchDraftByMomentId = it.dispatchDraftByMomentId + (momentId to bounded))
        }
    }
}
