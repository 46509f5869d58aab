package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.android.basiclib.utils.AppGlobals
import com.torlavel.social.R
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.social.model.MomentFeedUiState

class TaraNetMomentFeedViewModel(
    internal val dataSource: TaraNetMomentFeedDataSource,
    private val searchRouteResolver: SearchRouteResolver,
    private val interactionGateway: InteractionGateway,
    private val timelineRecorder: TimelineRecorder,
) : ViewModel() {
    private val loadMoreMutex = Mutex()
    private val _uiState = MutableStateFlow(MomentFeedUiState())
    private val _uiEvents = Channel<MomentFeedUiEvent>()

    suspend fun hideAuthorUpdates(momentId: String) {
        val card = currentCard(momentId) ?: return
        val userId = card.moment.userId
        timelineRecorder.record("moment_feed", "block_request", "skylight_operate_block_1")
        val result = interactionGateway.blockUser(userId)
        // Success and failure are tested independently; a result is one or the other, so exactly
        // one toast is sent.
        if (result.isSuccess) {
            timelineRecorder.record("moment_feed", "block_result", "succeeded")
            // Cards are removed only after the block call succeeds, so a failed call leaves the
            // feed unchanged.
            dataSource.removeAuthorCards(userId)
            _uiEvents.send(MomentFeedUiEvent.ShowToast("已不看Ta的更新"))
        }
        if (result.exceptionOrNull() != null) {
            timelineRecorder.record("moment_feed", "block_result", "failed")
            _uiEvents.send(MomentFeedUiEvent.ShowToast("操作失败，请稍后重试"))
        }
    }

    fun hideAuthorUpdatesFromUi(momentId: String) {
        viewModelScope.launch {
            hideAuthorUpdates(momentId)
        }
    }

    fun jumpToMainTaraNetSearch(navController: NavController) {
        viewModelScope.launch {
            val route = searchRouteResolver.resolve()
            // A null route is treated as a network failure and leaves navigation untouched.
            if (route == null) {
                InteractionUiHelper.showToast(this, AppGlobals.getString(R.string.network_error))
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
            // Rows after the last visible one; with totalCount 20 and lastVisibleIndex 14,
            // remaining is 5, which still loads, while index 13 gives 6 and skips as "away".
            val remaining = totalCount - 1 - lastVisibleIndex
            // A blank cursor counts as missing, so it falls to the "no_cursor" skip rather than
            // being sent.
            val nextCursor = state.nextCursor?.takeUnless { it.isBlank() }
            // Checks run in order and only the first match is recorded, so an empty list reports
            // "empty" even when hasMore is false.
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
            val generation = beginPaginationProjectionObservation(state)
            // Read from the snapshot taken before the phase switch below, because that switch
            // overwrites Refreshing with LoadingMore.
            val wasRefreshing = state.loadPhase == MomentFeedLoadPhase.Refreshing
            _uiState.update {
                it.copy(loadPhase = MomentFeedLoadPhase.LoadingMore, errorMessage = null)
            }
            // Pages with the filter from the snapshot; a filter change during the call does not
            // redirect this request.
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
                completePaginationProjectionObservation(generation, data)
                timelineRecorder.record(
                    "moment_feed",
                    "pagination_result",
                    if (wasRefreshing) "applied_stale" else "applied",
                )
                timelineRecorder.record("moment_feed", "load_more_request", "succeeded")
            }
            // Failure is read separately from onSuccess, so exactly one of the two branches runs
            // for a given result.
            val error = result.exceptionOrNull()
            if (error != null) {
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
            loadMoreMutex.unlock()
        }
    }

    suspend fun manualDispatchTara(momentId: String, text: String) {
        // Whitespace-only text is rejected here, but the untrimmed text is what gets sent.
        if (text.trim().isEmpty()) {
            _uiEvents.send(MomentFeedUiEvent.ShowToast("发送内容不可为空"))
            return
        }
        sendDispatchTara(momentId, text, MomentFeedDispatchKind.Manual)
    }

    fun onAutoDispatchTaraFromUi(momentId: String) {
        viewModelScope.launch {
            autoDispatchTara(momentId)
        }
    }
}
