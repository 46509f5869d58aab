package com.torlavel.social.viewmodel.taranet

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getAppDataStore
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val savedStateHandle: SavedStateHandle,
    private val timelineRecorder: TimelineRecorder
) : ViewModel() {

    private val _uiState = MutableStateFlow(MomentFeedUiState())
    private val paginationProjectionLock = Any()
    private var pendingPaginationProjection: PendingPaginationProjection? = null

    private fun observePaginationProjection(
        repositoryState: MomentFeedUiState,
        projectedCards: List<MomentFeedCardUiModel>
    ) {
        // The pending projection is read, updated and consumed under one lock, so a concurrent
        // observer cannot match or clear the same pending entry twice; the integrity record runs
        // after the lock is released.
        val integrityCards = synchronized(paginationProjectionLock) {
            val pending = pendingPaginationProjection
                ?.takeIf { it.filter == repositoryState.filter }
                ?: return
            val withSnapshot = pending.copy(
                repositorySnapshot = PaginationProjectionSnapshot(
                    nextCursor = repositoryState.nextCursor,
                    hasMore = repositoryState.hasMore,
                    filteredCards = projectedCards
                )
            )
            // The snapshot is stored before the match attempt, so an unmatched projection keeps
            // the latest repository state for the next observation.
            pendingPaginationProjection = withSnapshot
            consumeMatchedPaginationProjectionLocked(withSnapshot)
        }
        integrityCards?.let { recordProjectionIntegrity(it) }
    }

    private suspend fun performRefresh(
        filter: MomentFeedFilter,
        suppressAfterRefresh: Boolean
    ): Result<ListMomentFeedRespData> {
        // The phase is chosen from the cards shown before the request: an empty list shows a full
        // initial loader, otherwise the existing cards stay visible under a refresh indicator.
        val nextLoadPhase = if (_uiState.value.cards.isEmpty()) {
            MomentFeedLoadPhase.InitialLoading
        } else {
            MomentFeedLoadPhase.Refreshing
        }
        _uiState.update { state ->
            state.copyPartial(loadPhase = nextLoadPhase, errorMessage = null)
        }

        val result = PageReadinessHelper.awaitInitialRequest(
            savedStateHandle = savedStateHandle,
            requiredPages = setOf(PerformancePage.BROUGHT_FEED)
        ) {
            dataSource.refreshList(filter, null)
        }
        result.onSuccess { response ->
            _uiState.update { state ->
                state.copyPartial(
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
                state.copyPartial(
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
        // Runs after both success and failure, so the red dot is suppressed even when the refresh
        // failed.
        if (suppressAfterRefresh) {
            dataSource.suppressDisplayRedDot(filter)
        }
        return result
    }

    private suspend fun persistFilter(filter: MomentFeedFilter) {
        // Persisting the filter is best effort; any failure to get the context or write the
        // preference is swallowed and the refresh goes on.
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
        // With nothing being dispatched no card can need its session carried over, so the list is
        // returned unchanged.
        if (current.dispatchingMomentIds.isEmpty()) return this

        val currentDispatchById = current.cards.associateBy { card -> card.moment.momentId }
        return map { card ->
            val momentId = card.moment.momentId
            val currentDispatch = currentDispatchById[momentId]
            if (
                momentId in current.dispatchingMomentIds &&
                !card.isDispatchTaraSent &&
                currentDispatch?.isDispatchTaraSent == true
            ) {
                // Keeps the session of a card already sent in the current state while incoming
                // data still reports it unsent, so a pending dispatch is not visually undone.
                MomentFeedCardUiModel.withDispatchTaraSessionId(
                    card = card,
                    dispatchTaraSessionId = currentDispatch.dispatchTaraSessionId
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
        // An empty cache leaves the state untouched so the initial loader remains.
        if (cachedState.cards.isEmpty()) return

        _uiState.update { state ->
            if (state.cards.isNotEmpty()) {
                state
            } else {
                state.copyPartial(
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
        private val FILTER_PREFERENCE_KEY = intPreferencesKey("moment_feed_filter")
    }
}
