package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.android.basiclib.utils.AppGlobals
import com.google.android.gms.internal.mlkit_common.Ou3007o8ooOou3007
import com.torlavel.social.R
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.ui.navigation.taranettab.ReleaseOnce
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.u30078u30070

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val searchRouteResolver: ConversationDetailRouteProvider,
    private val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val interactionGateway: TaraNetService,
    private val savedStateHandle: SavedStateHandle = SavedStateHandle(),
    private val timelineRecorder: TimelineRecorder = AiTestTimelineRecorder,
) : ViewModel() {

    private val selectedFilter =
        MutableStateFlow(savedStateHandle.resolveFilter())

    /**
     * Runs on IO with a SupervisorJob, so one failing child does not cancel the other
     * observations.
     */
    private val observationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val seenMomentIds = LinkedHashSet<String>()

    private var latestSeenCreateTime: Long = 0L

    private var lastDispatchPanelToggleMomentId: String? = null

    private var lastDispatchPanelToggleAtMs: Long = 0L

    private val refreshScrollLock: Any = Any()

    private var refreshScrollGeneration: Long = 0L

    private var refreshScrollRequest: RefreshScrollRequest? = null

    private var consumedScrollToTopToken: Int = 0

    private var consumedAutoRefreshVisualToken: Int = 0

    private var coldStartRefreshConsumed: Boolean = false

    private var persistedFilterRestored: Boolean = false

    private val loadMoreMutex: Mutex = Mutex()

    private val paginationProjectionLock: Any = Any()

    private var paginationProjectionGeneration: Long = 0L

    private var pendingPaginationProjection: PendingPaginationProjection? = null

    private val refreshSingleFlightMutex: Mutex = Mutex()

    /**
     * In-flight refreshes are keyed per filter, so concurrent requests for the same filter can
     * share one result.
     */
    private val activeRefreshes: MutableMap<MomentFeedFilter, u30078u30070<Result<ListMomentFeedRespData>>> =
        hashMapOf()

    private val _uiState = MutableStateFlow(MomentFeedUiState())
    val uiState: StateFlow<MomentFeedUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel lets effects be sent without suspending until a collector is ready;
     * receiveAsFlow delivers each effect to only one collector.
     */
    private val _uiEvents = Channel<MomentFeedEffect>(Channel.BUFFERED)
    val uiEvents: Flow<MomentFeedEffect> = _uiEvents.receiveAsFlow()

    private var feedObservationJob: Job? = null

    private fun beginPaginationProjectionObservation(state: MomentFeedUiState): Long {
        synchronized(paginationProjectionLock) {
            // The generation is increased under the lock, so each observation is identified
            // uniquely; completion and cancel compare against it.
            val generation = ++paginationProjectionGeneration
            pendingPaginationProjection = PendingPaginationProjection(
                generation = generation,
                filter = state.filter,
                baselineCursor = state.nextCursor,
                baselineHasMore = state.hasMore,
                cardIds = state.cards.map { it.moment.momentId },
            )
            return paginationProjectionGeneration
        }
    }

    /**
     * Suppresses the tab badge for [filter]; the returned handle is already closed if suppressing the red dot fails.
     */
    private suspend fun beginRefreshBadgeSuppression(filter: MomentFeedFilter): ReleaseOnce {
        val suppression = taraNetTabBadgeStore.suppress(TaraNetTabBadgeScene.MOMENT_FEED, filter.value)
        // If the red-dot suppression throws, the badge suppression is released before rethrowing,
        // so no suppression is left open on failure.
        try {
            dataSource.suppressDisplayRedDot(filter)
        } catch (e: Throwable) {
            suppression.close()
            throw e
        }
        return suppression
    }

    private fun beginRefreshScrollRequest(filter: MomentFeedFilter): Long {
        val generation: Long
        synchronized(refreshScrollLock) {
            // Each refresh gets a new generation and replaces any earlier request; only the latest
            // refresh can complete it.
            generation = refreshScrollGeneration + 1L
            refreshScrollGeneration = generation
            refreshScrollRequest = RefreshScrollRequest(generation = generation, filter = filter)
        }
        timelineRecorder.record("moment_feed", "generation", "started")
        return generation
    }

    private fun cancelPaginationProjectionObservation(generation: Long) {
        synchronized(paginationProjectionLock) {
            // Only the observation that is still current is cleared; a stale generation leaves a
            // newer one untouched.
            if (pendingPaginationProjection?.generation == generation) {
                pendingPaginationProjection = null
            }
        }
    }

    private fun cancelRefreshScrollRequest() {
        val hadRequest: Boolean
        synchronized(refreshScrollLock) {
            hadRequest = refreshScrollRequest != null
            // The generation is bumped even with no pending request, so any in-flight refresh that
            // later completes no longer matches and cannot issue a scroll.
            refreshScrollGeneration += 1L
            refreshScrollRequest = null
        }
        if (hadRequest) {
            timelineRecorder.record("moment_feed", "scroll_token", "cancelled")
        }
    }

    private fun clearMomentThreadExpandedState() {
        // Returns the same state when nothing is expanded, which avoids emitting an equal copy.
        _uiState.update { state ->
            if (state.expandedMomentThreadIds.isEmpty()) {
                state
            } else {
                state.copy(expandedMomentThreadIds = emptySet())
            }
        }
    }

    private fun clearRefreshScrollRequest(generation: Long) {
        synchronized(refreshScrollLock) {
            // Same generation check as above, so a late cleanup cannot remove a newer refresh's
            // request.
            if (refreshScrollRequest?.generation == generation) {
                refreshScrollRequest = null
            }
        }
    }

    private fun completePaginationProjectionObservation(generation: Long, response: ListMomentFeedRespData) {
        val cards: List<MomentFeedCardUiModel>?
        synchronized(paginationProjectionLock) {
            // A newer observation replaces the pending entry, so a response from an older
            // generation is ignored.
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
        // Integrity is recorded outside the lock so the recorder never runs while
        // paginationProjectionLock is held.
        if (cards != null) {
            recordProjectionIntegrity(cards)
        }
    }

    private fun completeRefreshScrollRequest(
        generation: Long,
        filter: MomentFeedFilter,
        result: Result<ListMomentFeedRespData>,
    ) {
        // Uses the first card that passes the I1I check; a blank or missing momentId leaves
        // nothing to scroll to, so the request is dropped below.
        val momentId = result.getOrNull()
            ?.cards
            ?.firstOrNull { Ou3007o8ooOou3007.I1I(it) }
            ?.moment
            ?.momentId
            ?.takeIf { it.isNotBlank() }
        synchronized(refreshScrollLock) {
            val current = refreshScrollRequest
            // Keeps the request and attaches its target only when the same generation and filter
            // are still pending and the user has not scrolled. A request from a newer generation
            // is left alone. A matching generation that cannot be honoured is cleared.
            refreshScrollRequest = if (
                current != null &&
                current.generation == generation &&
                current.filter == filter &&
                !current.cancelledByUserScroll &&
                momentId != null
            ) {
                current.copy(momentId = momentId)
            } else if (current == null || current.generation != generation) {
                current
            } else {
                null
            }
            // The scroll token may be issued right away when the current state already shows the
            // refreshed cards.
            consumePendingRefreshScrollIfProjectedLocked()
        }
    }

    private fun consumeMatchedPaginationProjectionLocked(
        pending: PendingPaginationProjection,
    ): List<MomentFeedCardUiModel>? {
        // Without a snapshot there is nothing to compare against yet, so the projection stays
        // pending.
        val snapshot = pending.latestSnapshot ?: return null
        // The snapshot must reflect this exact response (same cursor and hasMore) before the page
        // counts as projected.
        if (!pending.responseReady ||
            snapshot.nextCursor != pending.responseCursor ||
            snapshot.hasMore != pending.responseHasMore
        ) {
            return null
        }
        // A snapshot still equal to the baseline has not projected the new page yet.
        val unchanged = snapshot.nextCursor == pending.baselineCursor &&
            snapshot.hasMore == pending.baselineHasMore &&
            snapshot.cards.map { it.moment.momentId } == pending.cardIds
        if (unchanged) {
            return null
        }
        // Clearing here makes the projection complete only once; later calls with the same
        // generation find no pending entry.
        pendingPaginationProjection = null
        return snapshot.cards
    }

    private fun consumePendingRefreshScrollIfProjectedLocked() {
        if (!shouldConsumePendingRefreshScrollLocked(_uiState.value)) {
            return
        }
        refreshScrollRequest = null
        // Consumers compare scrollToTopToken with their last consumed value, so each increase asks
        // for one scroll to the top.
        _uiState.update { it.copy(scrollToTopToken = it.scrollToTopToken + 1) }
        timelineRecorder.record("moment_feed", "scroll_token", "issued")
    }

    private fun currentCard(momentId: String): MomentFeedCardUiModel? =
        _uiState.value.cards.firstOrNull { it.moment.momentId == momentId }

    private fun Throwable.dispatchFailureToast(): String {
        val code = (this as? ServiceException)?.code
        // Block-related service codes map to fixed strings. Other failures use the server toast
        // when it is non-blank, otherwise a built-in fallback text.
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
        // Example: last toggle on "m1" at 5000 ms; another toggle on "m1" at 6000 ms counts as a
        // retap (difference 1000 ≤ 1000), one at 6001 ms does not. A different moment id never
        // counts.
        return lastDispatchPanelToggleMomentId == momentId &&
            nowMs - lastDispatchPanelToggleAtMs <= 1000L
    }

    private fun List<MomentFeedCardUiModel>.markDispatchTaraSent(
        momentId: String,
        sessionId: String?,
    ): List<MomentFeedCardUiModel> = map { card ->
        if (card.moment.momentId == momentId) {
            // A null sessionId keeps the card's existing session id instead of erasing it.
            card.copy(dispatchTaraSessionId = sessionId ?: card.dispatchTaraSessionId)
        } else {
            card
        }
    }

    private suspend fun markSeenWithTimeline(momentId: String) {
        timelineRecorder.record("moment_feed", "seen_mark", "requested")
        // The result is recorded as succeeded or failed, and a failure is not rethrown to the
        // caller.
        val result = dataSource.markSeen(momentId)
        timelineRecorder.record(
            "moment_feed",
            "seen_mark_result",
            if (result.isSuccess) "succeeded" else "failed",
        )
    }
}
