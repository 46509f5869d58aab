package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO880
import com.torlavel.social.data.MomentFeedRepository
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeStore
import com.torlavel.social.utils.truncateToWidth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.u30078u30070
import app.social.model.MomentFeedUiState

class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val searchRouteResolver: ConversationDetailRouteProvider,
    private val taraNetTabBadgeStore: TaraNetTabBadgeStore,
    private val interactionGateway: TaraNetService,
    private val savedStateHandle: SavedStateHandle,
    private val timelineRecorder: TimelineRecorder = TimelineRecorder(),
) : ViewModel() {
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

    private val selectedFilter = MutableStateFlow(MomentFeedFilter.AddedTara)
    /**
     * Dispatchers.Unconfined runs collection in whichever thread emits, so applyFeedUpdate is not
     * confined to the main thread by this scope.
     */
    private val observationScope = CoroutineScope(OO880.IL1Iii() + Dispatchers.Unconfined)
    private val seenMomentIds = mutableSetOf<String>()
    /**
     * Long.MIN_VALUE sorts below every real create time, so the first item seen always counts as
     * newer.
     */
    private var latestSeenCreateTime: Long = Long.MIN_VALUE
    private val refreshScrollLock = Any()
    private val loadMoreMutex = Mutex()
    private val paginationProjectionLock = Any()
    private val refreshSingleFlightMutex = Mutex()
    private val activeRefreshes = mutableMapOf<MomentFeedFilter, u30078u30070<Result<ListMomentFeedRespData>>>()
    private var lastDispatchPanelToggleMomentId: String? = null
    /**
     * Long.MIN_VALUE keeps the first toggle from ever looking like an immediate retap.
     */
    private var lastDispatchPanelToggleAtMs: Long = Long.MIN_VALUE
    private val _uiState = MutableStateFlow(
        MomentFeedUiState(
            selectedFilter = selectedFilter.value,
            loadPhase = MomentFeedLoadPhase.InitialLoading,
            expandedDispatchMomentId = savedStateHandle.get<String>(KEY_EXPANDED_DISPATCH_MOMENT_ID),
        ),
    )
    val uiState: StateFlow<MomentFeedUiState> = _uiState.asStateFlow()
    private val _uiEvents = Channel<MomentFeedEffect>(Channel.BUFFERED)
    val uiEvents: Flow<MomentFeedEffect> = _uiEvents.receiveAsFlow()

    // Re-observes the feed whenever the selected filter changes.
    private var feedObservationJob: Job? = observationScope.launch {
        // flatMapLatest cancels the previous filter's observation when the filter changes, so a
        // late emission from the old filter cannot overwrite the new feed.
        selectedFilter
            .flatMapLatest { filter -> dataSource.observeMomentFeed(filter) }
            .collect { feed -> applyFeedUpdate(feed) }
    }

    /**
     * Blank or whitespace-only ids are dropped before any state or saved-state write, so the retap
     * timestamps only ever record real ids.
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
        // Tapping the open moment collapses it (null). Tapping any other moment opens that one,
        // which replaces the one open before, so at most one panel is open.
        val nextId = normalizedMomentId.takeIf { !isAlreadyExpanded }
        // Written to SavedStateHandle before the UI update, so a recreated ViewModel starts with
        // the same panel open through the _uiState initializer.
        savedStateHandle[KEY_EXPANDED_DISPATCH_MOMENT_ID] = nextId
        // Closing or switching panels discards the draft of the moment that was open. Unsent text
        // for it does not survive a collapse.
        _uiState.update {
            it.copy(
                expandedDispatchMomentId = nextId,
                dispatchDraftByMomentId = it.expandedDispatchMomentId
                    ?.let { collapsedMomentId -> it.dispatchDraftByMomentId - collapsedMomentId }
                    ?: it.dispatchDraftByMomentId,
            )
        }
    }

    suspend fun toggleMomentLike(momentId: String) {
        // Unknown moment ids are ignored silently, with no request and no toast.
        val module = currentCard(momentId) ?: return
        val newState = !module.moment.isLiked
        timelineRecorder.mark("moment_feed", "like_request", if (newState) "like" else "unlike")
        // Only a failure produces a user-visible effect. A success leaves the like state to be
        // reflected by later feed updates.
        val result = interactionGateway.reportVisibility(momentId, newState)
        if (result.isSuccess) {
            timelineRecorder.mark("moment_feed", "like_result", if (newState) "liked" else "unliked")
        }
        result.onFailure {
            timelineRecorder.mark("moment_feed", "like_result", "failed")
            // send suspends only when the BUFFERED channel is full, which would stall this
            // coroutine until the UI collects.
            _uiEvents.send(
                MomentFeedEffect.Toast2(
                    if (newState) "点赞失败，请稍后重试" else "取消赞失败，请稍后重试",
                )
            )
        }
    }

    fun toggleMomentLikeFromUi(momentId: String) {
        // Tied to viewModelScope, so an in-flight like request is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            toggleMomentLike(momentId)
        }
    }

    fun updateDispatchDraft(momentId: String, text: String) {
        // Drafts are capped at width 10000 on every keystroke, so pasted text past the limit is
        // cut rather than rejected.
        val bounded = text.truncateToWidth(10000, null)
        _uiState.update {
            it.copy(dispatchDraftByMomentId = it.dispatchDraftByMomentId + (momentId to bounded))
        }
    }

    companion object {
        private const val KEY_EXPANDED_DISPATCH_MOMENT_ID = "taranet.expanded_dispatch_moment_id"
    }
}
