package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.social.model.MomentFeedRedDotState
import app.social.model.MomentFeedUiState
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val savedStateHandle: SavedStateHandle,
    private val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val timelineRecorder: TimelineRecorder
) : ViewModel() {
    private var coldStartRefreshConsumed: Boolean = false

    private val selectedFilter = MutableStateFlow(MomentFeedFilter.values()[0])
    private val _uiState = MutableStateFlow(MomentFeedUiState())
    val uiState: StateFlow<MomentFeedUiState> = _uiState
    val uiEvents: Flow<MomentFeedEffect> = kotlinx.coroutines.flow.emptyFlow()
    private var consumedScrollToTopToken = 0
    private var consumedAutoRefreshVisualToken = 0
    private var lastDispatchPanelToggleMomentId: String? = null
    private var lastDispatchPanelToggleAtMs = Long.MIN_VALUE
    private var refreshScrollRequest: RefreshScrollRequest? = null

    internal fun syncBottomTabRedDot(
        filter: MomentFeedFilter,
        redDot: MomentFeedRedDotState
    ) {
        // A hidden dot removes this filter's scene entry. The stateSeq is passed along with it to
        // the badge store.
        if (!redDot.shouldShow) {
            taraNetTabBadgeStore.removeSceneActive(
                scene = TaraNetTabBadgeScene.MOMENT_FEED,
                filter = filter.value,
                stateSeq = redDot.stateSeq
            )
            return
        }
        taraNetTabBadgeStore.addSceneActive(
            scene = TaraNetTabBadgeScene.MOMENT_FEED,
            avatarUrl = redDot.avatarUrls?.firstOrNull { it.isNotBlank() },
            stateSeq = redDot.stateSeq,
            filter = filter.value
        )
    }

    /**
     * Consumes the pending scroll only if the user has not scrolled since the request, the filter
     * still matches, and the top card is still the recorded top moment. A request with no top
     * moment id never consumes.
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

    fun collapseDispatchPanel() {
        // Read before the update so the draft belonging to the panel being closed can be dropped.
        // Drafts for other moments are kept.
        val previousExpandedId = _uiState.value.expandedDispatchMomentId
        savedStateHandle[DISPATCH_PANEL_STATE_KEY] = null
        lastDispatchPanelToggleMomentId = null
        // Resetting the toggle marker means the next toggle on any moment is not treated as a
        // repeat of the last one.
        lastDispatchPanelToggleAtMs = Long.MIN_VALUE
        _uiState.update { current ->
            current.copyPartial(
                expandedDispatchMomentId = null,
                dispatchDraftByMomentId = previousExpandedId?.let {
                    current.dispatchDraftByMomentId - it
                } ?: current.dispatchDraftByMomentId
            )
        }
    }

    fun consumeAutoRefreshVisual(token: Int): Boolean {
        // Tokens only move forward. A repeated or older token returns false, so each visual runs
        // at most once. For example, after token 3 is consumed, tokens 2 and 3 return false and 4
        // returns true.
        if (token <= consumedAutoRefreshVisualToken) {
            return false
        }
        consumedAutoRefreshVisualToken = token
        return true
    }

    fun consumeScrollToTopCommand(token: Int): Boolean {
        // Works the same way as consumeAutoRefreshVisual: a scroll-to-top token is honoured once
        // and any older token is ignored.
        if (token <= consumedScrollToTopToken) {
            return false
        }
        consumedScrollToTopToken = token
        return true
    }

    fun dismissDesignToast() {
        val wasVisible = _uiState.value.showDesignToast
        _uiState.update { current ->
            current.copyPartial(
                showDesignToast = false
            )
        }
        // Recorded only on a real visible-to-hidden change, so repeated dismiss calls write no
        // extra timeline entries.
        if (wasVisible && !_uiState.value.showDesignToast) {
            timelineRecorder[
                "moment_feed",
                "design_toast"
            ] = "hidden"
        }
    }

    fun dismissDispatchPanelFromUi(nowMs: Long) {
        if (_uiState.value.expandedDispatchMomentId == null) {
            return
        }
        collapseDispatchPanel()
    }

    suspend fun enter(nowMs: Long, forceRefresh: Boolean) {
        val filter = selectedFilter.value
        var effectiveForceRefresh = forceRefresh
        // With a forced enter and no cards yet, cached state is projected first, so the
        // currentState read below sees it instead of an empty list.
        if (effectiveForceRefresh && _uiState.value.cards.isEmpty()) {
            projectCachedStateBeforeColdStartRefresh(filter)
        }
        val currentState = _uiState.value
        // Only the first forced enter counts as a cold start. Later forced enters reach
        // resolveEnterRefreshReason with forceRefresh false.
        val isColdStartRefresh = effectiveForceRefresh &&
            !coldStartRefreshConsumed
        dataSource.rememberEnter(filter, nowMs)
        // The handle is released in the finally block, so badge suppression ends on every exit
        // path, including the early returns for an in-flight refresh or no refresh reason.
        val authReleaseOnce = beginRefreshBadgeSuppression(filter)
        try {
            // A refresh is already running, so entering again starts no second one. The enter is
            // still recorded and the suppression handle still released.
            if (currentState.loadPhase == MomentFeedLoadPhase.Refreshing) {
                return
            }
            val enterRefreshReason = resolveEnterRefreshReason(
                state = currentState,
                nowMs = nowMs,
                forceRefresh = isColdStartRefresh
            )
            timelineRecorder[
                "moment_feed",
                "enter_refresh"
            ] = enterRefreshReason.timelineValue
            if (enterRefreshReason == MomentFeedEnterRefreshReason.None) {
                _uiState.update { current ->
                    current.copyPartial(
                        loadPhase = MomentFeedLoadPhase.Content,
                        errorMessage = null
                    )
                }
                return
            }
            timelineRecorder[
                "moment_feed",
                "refresh_origin"
            ] = "auto"
            if (isColdStartRefresh) {
                coldStartRefreshConsumed = true
            }
            registerAutoRefreshIfCached()
            refresh(
                filter = filter,
                forceRefresh = true
            )
        } finally {
            authReleaseOnce.close()
        }
    }

    private suspend fun sendOptimisticAutoDispatchTara(momentId: String, targetUserId: String) {
        timelineRecorder["moment_feed", "dispatch_mode"] = "auto"
        timelineRecorder[
            "moment_feed",
            "dispatch_phase"
        ] = "sending"

        timelineRecorder[
            "moment_feed",
            "dispatch_request"
        ] = "started"
        // The saved panel id is cleared only when the panel is open on this moment, so a panel
        // open on another moment survives a process restore.
        if (_uiState.value.expandedDispatchMomentId == momentId) {
            savedStateHandle[DISPATCH_PANEL_STATE_KEY] = null
        }
        // The card is marked sent before the request, with no session id yet. On failure it stays
        // marked sent and the failure is recorded only to the timeline.
        _uiState.update { current ->
            current.copyPartial(
                cards = current.cards.markDispatchTaraSent(momentId, sessionId = null),
                expandedDispatchMomentId = current.expandedDispatchMomentId.takeIf { it != momentId },
                dispatchDraftByMomentId = current.dispatchDraftByMomentId - momentId,
                dispatchingMomentIds = current.dispatchingMomentIds + momentId,
                failedDispatchMomentIds = current.failedDispatchMomentIds - momentId
            )
        }
        timelineRecorder[
            "moment_feed",
            "dispatch_projection"
        ] = "sent_without_loading"

        val dispatch = dataSource.dispatchTara(momentId, targetUserId, null)
        dispatch.getOrNull()?.let { data ->
            timelineRecorder[
                "moment_feed",
                "dispatch_request"
            ] = "succeeded"
            timelineRecorder[
                "moment_feed",
                "dispatch_phase"
            ] = "sent"
            // A blank session id leaves the optimistic sent state as it is instead of writing an
            // empty id onto the card.
            val normalizedSessionId = data.sessionId.takeIf { it.isNotBlank() } ?: return@let
            _uiState.update { current ->
                current.copyPartial(
                    cards = current.cards.markDispatchTaraSent(
                        momentId,
                        normalizedSessionId
                    )
                )
            }
        }
        dispatch.exceptionOrNull()?.let {
            timelineRecorder[
                "moment_feed",
                "dispatch_request"
            ] = "failed"
            timelineRecorder[
                "moment_feed",
                "dispatch_phase"
            ] = "failed"
            timelineRecorder[
                "moment_feed",
                "dispatch_failure_surface"
            ] = "optimistic_sent"
        }
        // Runs on both success and failure, so the moment always leaves dispatchingMomentIds once
        // the request returns.
        _uiState.update { current ->
            current.copyPartial(
                dispatchingMomentIds = current.dispatchingMomentIds - momentId
            )
        }
    }

    suspend fun autoDispatchTara(momentId: String) {
        sendDispatchTara(momentId, text = null, kind = MomentFeedDispatchKind.Auto)
    }

    private companion object {
        const val DISPATCH_PANEL_STATE_KEY = "taranet.expanded_dispatch_moment_id"
    }
}
