package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.model.feedback.ReportScene
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import app.social.model.MomentFeedUiState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TaraNetMomentFeedViewModel(
    internal val dataSource: TaraNetMomentFeedDataSource,
    internal val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val savedStateHandle: SavedStateHandle,
    private val timelineRecorder: TimelineRecorder,
) : ViewModel() {

    private val selectedFilter = MutableStateFlow(savedStateHandle.momentFeedInitialFilter())
    private val _uiState = MutableStateFlow(
        MomentFeedUiState(
            expandedDispatchMomentId = savedStateHandle.get<String?>("taranet.expanded_dispatch_moment_id"),
        )
    )
    /**
     * A buffered channel lets send suspend only once the buffer is full, so effects queued before
     * the UI collects are kept rather than dropped.
     */
    private val _uiEvents = Channel<MomentFeedEffect>(Channel.BUFFERED)

    fun openDispatchedConversationFromUi(momentId: String) {
        viewModelScope.launch { openDispatchedConversation(momentId) }
    }

    suspend fun openMomentChat(momentId: String) {
        // An id with no current card sends no navigation effect.
        val card = currentCard(momentId) ?: return
        _uiEvents.send(
            MomentFeedEffect.NavigateConversation(
                ConversationDetailRoute(
                    targetUserId = card.moment.userId,
                    isGroup = false,
                    partialChatPlatform = PartialChatPlatform.DISCOVER.value,
                    triggerMomentId = card.moment.momentId,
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
                    targetUserId = card.authorUserId,
                ),
            ),
        )
    }

    fun openMomentReportFromUi(momentId: String) {
        viewModelScope.launch { openMomentReport(momentId) }
    }

    fun restoreDispatchPanelFromParent(momentId: String?) {
        // Null or blank ids return early, leaving the saved state and the expanded panel
        // unchanged.
        val normalizedMomentId = momentId?.takeIf { it.isNotBlank() } ?: return
        // Writing to the SavedStateHandle lets the expanded panel be restored by the initializer
        // of _uiState after the process is recreated.
        savedStateHandle["taranet.expanded_dispatch_moment_id"] = normalizedMomentId
        _uiState.update { state ->
            state.copy(expandedDispatchMomentId = normalizedMomentId)
        }
    }

    suspend fun selectFilter(
        filter: MomentFeedFilter,
        nowMs: Long,
    ) {
        // Thread expansion is cleared on every selection, including reselecting the same filter.
        clearMomentThreadExpandedState()
        // Only a real filter change clears the cached list, cancels the pending scroll request and
        // moves the badge scope; reselecting the current filter just refreshes it.
        val targetChanged = selectedFilter.value != filter
        if (targetChanged) {
            cancelRefreshScrollRequest()
            dataSource.clearCachedList(filter)
            taraNetTabBadgeStore.selectSceneVersionScope(
                scene = TaraNetTabBadgeScene.MOMENT_FEED,
                scopeKey = filter.value,
            )
        }
        // Badge suppression stays active for the whole refresh and is released afterwards.
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            timelineRecorder.record(
                name = "moment_feed",
                category = "refresh_origin",
                phase = "filter",
            )
            if (targetChanged) {
                // The projection runs while selectedFilter still holds the previous value, before
                // the new filter is stored and persisted.
                projectTargetFilterBeforeRefresh(filter)
                selectedFilter.value = filter
                persistFilter(filter)
            }
            val filterStage = when (filter) {
                MomentFeedFilter.AddedTara -> "added"
                MomentFeedFilter.MutualTara -> "mutual"
            }
            timelineRecorder.record("moment_feed", "filter_request", "${filterStage}_started")
            // A thrown error is recorded as failed and rethrown; a returned result that is not a
            // success is also recorded as failed, so both paths leave a timeline entry.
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
                    name = "moment_feed",
                    category = "filter_request",
                    phase = "${filterStage}_${if (result.isSuccess) "succeeded" else "failed"}",
                )
            }
        } finally {
            suppression.close()
        }
    }

    fun setMomentTextExpanded(
        momentId: String,
        isExpanded: Boolean,
    ) {
        // Blank ids are ignored so they never enter the expanded set; adding an id already present
        // or removing one that is absent leaves the set unchanged.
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
        // Same rule as for text expansion: blank thread ids are ignored.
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

}
