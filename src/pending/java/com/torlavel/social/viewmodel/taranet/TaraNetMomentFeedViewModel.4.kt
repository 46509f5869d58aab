package com.torlavel.social.viewmodel.taranet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getValueFlow
import com.torlavel.social.data.TaraNetMomentFeedDataSource
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import app.social.model.MomentFeedUiState

internal class TaraNetMomentFeedViewModel(
    private val dataSource: TaraNetMomentFeedDataSource,
    private val savedStateHandle: SavedStateHandle,
    private val timelineRecorder: TimelineRecorder,
) : ViewModel() {

    private var persistedFilterRestored = false
    private val selectedFilter = MutableStateFlow(MomentFeedFilter.AddedTara)
    private val _uiState = MutableStateFlow(MomentFeedUiState())
    private val _uiEvents = Channel<MomentFeedEffect>(Channel.BUFFERED)

    private fun resolveEnterRefreshReason(
        state: MomentFeedUiState,
        nowMs: Long,
        forceRefresh: Boolean = false,
    ): MomentFeedEnterRefreshReason {
        // An empty feed or one never refreshed (timestamp zero or below) always reloads, and this
        // wins over forceRefresh.
        if (state.cards.isEmpty() || state.lastRefreshAt <= 0L) return MomentFeedEnterRefreshReason.Initial
        if (forceRefresh) return MomentFeedEnterRefreshReason.ForcedColdStart
        // Timed refresh needs a previous entry, more than 30 minutes since it (1,800,000 ms), and
        // a visible red dot; all three must hold.
        if (state.lastEnterAt > 0L &&
            nowMs - state.lastEnterAt > MOMENT_FEED_FORCE_REFRESH_INTERVAL_MILLIS &&
            state.redDot.shouldShow
        ) {
            return MomentFeedEnterRefreshReason.TimedUnread
        }
        return MomentFeedEnterRefreshReason.None
    }

    private fun resolveObservedLoadPhase(
        repositoryState: MomentFeedUiState,
        current: MomentFeedUiState,
    ): MomentFeedLoadPhase {
        return when {
            // A running refresh is kept whatever the repository emits; loading and error phases
            // survive only while the repository still has no cards, and any cards move the phase
            // to Content.
            current.loadPhase == MomentFeedLoadPhase.Refreshing ->
                MomentFeedLoadPhase.Refreshing
            current.loadPhase == MomentFeedLoadPhase.InitialLoading &&
                repositoryState.cards.isEmpty() -> MomentFeedLoadPhase.InitialLoading
            current.loadPhase == MomentFeedLoadPhase.Error &&
                repositoryState.cards.isEmpty() -> MomentFeedLoadPhase.Error
            else -> MomentFeedLoadPhase.Content
        }
    }

    private suspend fun restorePersistedFilterIfNeeded() {
        if (persistedFilterRestored) return
        // Set before reading so a failed or repeated read is never retried; the stored value
        // applies at most once per instance.
        persistedFilterRestored = true
        runCatching {
            val storedValue = AppContextHolder.getContext().getValueFlow(
                MOMENT_FEED_FILTER_KEY,
                MomentFeedFilter.AddedTara.value,
            ).first()
            // Unknown stored values leave the current filter untouched, and runCatching drops read
            // errors silently.
            MomentFeedFilter.fromValue(storedValue)?.let { selectedFilter.value = it }
        }
    }

    private suspend fun sendDispatchTara(
        momentId: String,
        text: String,
        kind: MomentFeedDispatchKind,
    ) {
        val targetCard = currentCard(momentId) ?: return
        val targetMomentId = targetCard.moment.momentId
        // A moment already in flight is not sent twice; a repeated manual tap is only recorded as
        // joined to the running request.
        if (_uiState.value.dispatchingMomentIds.contains(targetMomentId)) {
            if (kind == MomentFeedDispatchKind.Manual) {
                timelineRecorder.record("moment_feed", "dispatch_request", "joined")
            }
            return
        }
        if (currentCard(targetMomentId)?.isDispatchTaraSent == true) return
        // Auto dispatches skip the in-flight bookkeeping below and take the optimistic path
        // instead.
        if (kind == MomentFeedDispatchKind.Auto) {
            sendOptimisticAutoDispatchTara(
                momentId = targetMomentId,
                targetUserId = targetCard.moment.userId,
            )
            return
        }

        timelineRecorder.record("moment_feed", "dispatch_mode", "manual")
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
            contentText = text,
        ).onSuccess { response ->
            timelineRecorder.record("moment_feed", "dispatch_request", "succeeded")
            // A blank session id is stored as null rather than as an empty string.
            val resolvedSessionId = response.sessionId.takeIf { it.isNotBlank() }
            if (_uiState.value.expandedDispatchMomentId == targetMomentId) {
                // Clears the persisted expanded id too, so a restored screen does not reopen the
                // panel of a moment that was just sent.
                savedStateHandle[MOMENT_FEED_EXPANDED_DISPATCH_MOMENT_ID_KEY] = null
            }
            _uiState.update {
                it.copy(
                    cards = it.cards.map { card ->
                        if (card.moment.momentId == targetMomentId) {
                            card.withDispatchTaraSessionId(resolvedSessionId)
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
            _uiEvents.send(MomentFeedEffect.DispatchSucceededHaptic(targetMomentId))
        }.onFailure { error ->
            timelineRecorder.record("moment_feed", "dispatch_request", "failed")
            _uiState.update {
                it.copy(failedDispatchMomentIds = it.failedDispatchMomentIds + targetMomentId)
            }
            timelineRecorder.record("moment_feed", "dispatch_phase", "failed")
            timelineRecorder.record("moment_feed", "dispatch_failure_surface", "retained")
            val toastMessage = error.dispatchFailureToast()
            // The failure surface is chosen by comparing the toast text: only this exact message
            // counts as a retry prompt, so changing the wording returned by dispatchFailureToast
            // turns every failure into a Service toast.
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
        // Runs after both outcomes so the moment leaves the in-flight sets whether the request
        // succeeded or failed; without it the joined check above would block every later send for
        // that moment.
        _uiState.update {
            it.copy(
                dispatchingMomentIds = it.dispatchingMomentIds - targetMomentId,
                manualDispatchingMomentIds = it.manualDispatchingMomentIds - targetMomentId,
            )
        }
    }

    private companion object {

        /**
         * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
         */
        const val MOMENT_FEED_FORCE_REFRESH_INTERVAL_MILLIS = 30 * 60 * 1000L
        const val MOMENT_FEED_FILTER_KEY = "moment_feed_filter"
        const val MOMENT_FEED_EXPANDED_DISPATCH_MOMENT_ID_KEY = "taranet.expanded_dispatch_moment_id"
    }
}
