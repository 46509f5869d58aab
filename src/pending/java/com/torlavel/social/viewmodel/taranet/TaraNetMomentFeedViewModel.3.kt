package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.ViewModel
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val timelineRecorder: TimelineRecorder
) : ViewModel() {

    private val _uiState = MutableStateFlow(MomentFeedUiState())
    private val refreshSingleFlightMutex = Mutex()
    private val activeRefreshes = mutableMapOf<MomentFeedFilter, CompletableDeferred<Result<ListMomentFeedRespData>>>()
    private val refreshScrollLock = Any()
    private var refreshScrollRequest: RefreshScrollRequest? = null

    private suspend fun projectTargetFilterBeforeRefresh(filter: MomentFeedFilter) {
        // Takes only the first cached emission for the target filter; later emissions arrive
        // through the observed repository path.
        val repositoryState = dataSource.observeUiState(filter).first()
        _uiState.update { view ->
            repositoryState.copyPartial(
                // Show the target filter's cached state before the refresh starts.
                loadPhase = if (repositoryState.cards.isEmpty()) {
                    // No cached cards means the user sees a loading state rather than an empty
                    // feed.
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

    private fun publishObservedRepositoryState(repositoryState: MomentFeedUiState) {
        // Consume the pending scroll request when this repository state satisfies it.
        synchronized(refreshScrollLock) {
            // Decided under refreshScrollLock together with the state update and the clearing of
            // the request, so one pending request issues at most one scroll token.
            val consume = shouldConsumePendingRefreshScrollLocked(repositoryState)
            _uiState.update { current ->
                repositoryState.copyPartial(
                    cards = repositoryState.cards.preserveOptimisticAutoDispatches(current),
                    loadPhase = resolveObservedLoadPhase(repositoryState, current),
                    errorMessage = current.errorMessage,
                    scrollToTopToken = if (consume) {
                        // Bumping the token signals the UI to scroll to top once; the token is not
                        // reset.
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
            // Cleared inside the same lock that decided consume, so a concurrent emission cannot
            // consume it a second time.
            if (consume) {
                refreshScrollRequest = null
                timelineRecorder.record("moment_feed", "scroll_token", "issued")
            }
        }

        // Observe pagination against the published cards, not the raw repository emission.
        observePaginationProjection(repositoryState, _uiState.value.cards)
    }

    private fun recordProjectionIntegrity(cards: List<MomentFeedCardUiModel>) {
        if (cards.isEmpty()) return
        val ids = cards.map { it.moment.momentId }
        // A blank id counts as a duplicate, so "duplicate" is reported ahead of any ordering
        // problem.
        val duplicate = ids.any { it.isBlank() } || ids.toSet().size != ids.size
        // Expected order is topWeight descending with null treated as 0, then createTime
        // descending; equal createTime within equal weight still counts as valid.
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
        // Lookup and insertion happen under one lock so two callers for the same filter cannot
        // both create a deferred; the Boolean marks whether this caller owns the execution.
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
        if (owned) {
            val result = try {
                performRefresh(filter, suppressAfterRefresh).also { deferred.complete(it) }
            } catch (throwable: Throwable) {
                // Joiners awaiting this deferred receive the same exception instead of hanging.
                deferred.completeExceptionally(throwable)
                clearRefreshScrollRequest(scrollGeneration)
                throw throwable
            } finally {
                refreshSingleFlightMutex.withLock {
                    // Two-argument remove only drops the entry if it is still this deferred, so a
                    // newer refresh registered under the same filter is left in place.
                    activeRefreshes.remove(filter, deferred)
                }
            }
            // Runs only after a successful result; the failure path above already cleared the
            // scroll request and rethrew.
            completeRefreshScrollRequest(scrollGeneration, filter, result)
            return result
        }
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
        // With no cards the state is returned as-is, so the token does not advance on an empty
        // feed.
        _uiState.update { current ->
            if (current.cards.isEmpty()) current
            else current.copyPartial(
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
        // Snapshot before the update so the timeline can tell a counted request from one that left
        // the count unchanged.
        val before = _uiState.value
        _uiState.update { current ->
            val windowStart = current.manualRefreshWindowStartMs
            // A window start of 0 means no window yet. With the start at 10_000, a request at
            // 70_000 is still in the window (exactly 60_000 elapsed), while 70_001 starts a new
            // window with count 1.
            val sameWindow = windowStart > 0L && nowMs - windowStart <= 60_000L
            val count = if (sameWindow) current.manualRefreshCount + 1 else 1
            current.copyPartial(
                manualRefreshCount = count,
                manualRefreshWindowStartMs = if (sameWindow) windowStart else nowMs,
                showDesignToast = current.showDesignToast || (count % 5 == 0)
            )
        }
        val after = _uiState.value
        timelineRecorder.record(
            "moment_feed",
            "manual_refresh",
            if (after.manualRefreshCount == before.manualRefreshCount) "suppressed" else "counted"
        )
        // Recorded only on the false-to-true transition, so a toast that is already showing is not
        // logged again.
        if (!before.showDesignToast && after.showDesignToast) {
            timelineRecorder.record("moment_feed", "design_toast", "shown")
        }
    }

}

/**
 * Ties a pending scroll-to-top to one refresh generation and filter so a stale refresh cannot
 * complete or clear a newer request.
 */
private data class RefreshScrollRequest(
    val generation: Long,
    val normalizedFilterStamp: String
)
