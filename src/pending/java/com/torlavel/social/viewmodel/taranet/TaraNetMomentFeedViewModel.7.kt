package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.mlkit_vision_barcode.Ou30070880
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedFilter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.social.model.MomentFeedUiState

class TaraNetMomentFeedViewModel(
    private val timelineRecorder: TimelineRecorder
) : ViewModel() {

    /**
     * The initial filter is the first declared MomentFeedFilter entry.
     */
    private val selectedFilter = MutableStateFlow(MomentFeedFilter.entries.first())
    private val observationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val seenMomentIds: MutableSet<String> = mutableSetOf()
    private val _uiState = MutableStateFlow(MomentFeedUiState())
    private var feedObservationJob: Job? = null

    override fun onCleared() {
        feedObservationJob?.cancel()
        // observationScope is not tied to viewModelScope, so its SupervisorJob has to be cancelled
        // by hand here, or its collectors outlive the ViewModel.
        observationScope.coroutineContext[Job]?.cancel()
        super.onCleared()
    }

    fun onEnter(forceRefresh: Boolean) {
        viewModelScope.launch {
            // The persisted filter is restored before entering, so the first load uses it rather
            // than the default first entry.
            restorePersistedFilterIfNeeded()
            enter(forceRefresh = forceRefresh)
        }
    }

    fun onBottomTabRetapFromUi() {
        viewModelScope.launch {
            onBottomTabRetap()
        }
    }

    fun onFilterSelected(filter: MomentFeedFilter) {
        viewModelScope.launch {
            selectFilter(filter)
        }
    }

    fun onManualDispatchTaraFromUi(momentId: String) {
        viewModelScope.launch {
            // A moment with no draft is dispatched with empty text, not null.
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
        // add returns false when the ID is already present, so repeated visibility callbacks
        // record and mark each moment only once during this ViewModel's life.
        if (!seenMomentIds.add(normalized)) return
        timelineRecorder.record("moment_feed", "seen_selection", "single_visible")
        markSeenWithTimeline(normalized)
    }

    /**
     * 底部 Tab 重复点击：收起展开的讨论串，在角标压制期间以 tab 来源手动刷新当前筛选，
     * 并记录开始、成功、失败或取消的耗时日志。
     */
    suspend fun onBottomTabRetap(nowMs: Long = System.currentTimeMillis()) {
        val filter = selectedFilter.value
        val startNs = System.nanoTime()
        // Measures wall time at each call from a monotonic clock. For example, 2,500,000,000 ns
        // elapsed gives 2500 ms, with the remainder truncated.
        val elapsedMs = { (System.nanoTime() - startNs) / 1_000_000L }
        Ou30070880.IL1Iii(
            4,
            "tabRetapRefresh start filter=$filter cards=${_uiState.value.cards.size} loadPhase=${_uiState.value.loadPhase}"
        )
        clearMomentThreadExpandedState()
        // This is opened outside the try, so if it throws there is nothing to close.
        val suppression = beginRefreshBadgeSuppression(filter)
        try {
            try {
                cancelRefreshScrollRequest()
                timelineRecorder.record("moment_feed", "refresh_origin", "tab")
                registerManualRefresh(nowMs)
                val result = refresh(filter, nowMs, suppressAfterRefresh = true)
                val durationMs = elapsedMs()
                if (result.isSuccess) {
                    Ou30070880.IL1Iii(
                        4,
                        "tabRetapRefresh success filter=$filter cards=${_uiState.value.cards.size} durationMs=$durationMs"
                    )
                } else {
                    Ou30070880.IL1Iii(
                        6,
                        "tabRetapRefresh failed filter=$filter errorType=${result.exceptionOrNull()?.javaClass?.simpleName} durationMs=$durationMs"
                    )
                }
            } catch (e: CancellationException) {
                Ou30070880.IL1Iii(4, "tabRetapRefresh cancelled filter=$filter durationMs=${elapsedMs()}")
                throw e
            } catch (e: Exception) {
                Ou30070880.IL1Iii(
                    6,
                    "tabRetapRefresh failed filter=$filter errorType=${e.javaClass.simpleName} durationMs=${elapsedMs()}"
                )
                throw e
            }
        } finally {
            // Runs on success, failure and cancellation, so the badge suppression started above is
            // always closed once it has begun.
            suppression.close()
        }
    }
}
