package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.camera.camera2.internal.u3007u3007088u3007OO
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import model.Moment
import com.android.basiclib.utils.saveValue
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO880
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class DiscoverViewModel(
    private val repository: SocialRepository,
    private val context: Context
) : ViewModel() {

    private val _userFeedsState = MutableStateFlow(UserFeedsState())

    private val _pendingScrollPage = MutableStateFlow<Int?>(null)

    private val userMomentsStateFlows = ConcurrentHashMap<String, StateFlow<List<Moment>?>>()

    fun observeMoments(userId: String): StateFlow<List<Moment>?> {
        // One cached flow per user id, so repeated calls share a single upstream. The moments
        // query is restarted only when the followed or recommended user lists change, and stays
        // active for 5 s after the last subscriber leaves.
        return userMomentsStateFlows.getOrPut(userId) {
            _userFeedsState
                .map { it.followedUsers to it.recommendedUsers }
                .distinctUntilChanged()
                .flatMapLatest {
                    repository.observeMoments(userId, isDiscovery = true)
                }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
        }
    }

    fun observePagingState(userId: String): StateFlow<PagingState> =
        PagingManager.getPagingState(repository.momentPagingManager, userId, PagingScene.DISCOVERY.value)

    private var autoConnectJob: Job? = null
    private var exitRefreshJob: Job? = null
    private var pendingAutoConnectStartRequest: PendingAutoConnectStartRequest? = null
    private var shouldShowAutoConnectGuideConfirm = false
    private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
    private val autoConnectCoordinator = DiscoverAutoConnectCoordinator()

    fun onAutoConnectEntryClick(targetUserId: String, batchId: String, atTop: Boolean) {
        retryAutoConnectGuideFinishIfNeeded()

        if (hasAutoConnectExploredLocally(targetUserId)) {
            showAutoConnectAlreadyExploredToast(targetUserId)
            return
        }

        // On the first click after the guide, the start request is held and a confirm dialog is
        // shown instead. onAutoConnectGuideConfirmStart starts the held request, and
        // onAutoConnectGuideDismiss drops it.
        if (shouldShowAutoConnectGuideConfirm) {
            viewModelScope.launch {
                finishAutoConnectGuideOnEntryClick()
            }
            pendingAutoConnectStartRequest = PendingAutoConnectStartRequest(
                targetUserId = targetUserId,
                batchId = batchId,
                atTop = atTop
            )
            // The flag is cleared at once, so a second click goes straight to startAutoConnect and
            // does not queue another request.
            shouldShowAutoConnectGuideConfirm = false
            _userFeedsState.update {
                it.copy(isAutoConnectGuideConfirmVisible = true, shouldShowAutoConnectGuide = false)
            }
            return
        }
        startAutoConnect(targetUserId, batchId, atTop)
    }

    fun onAutoConnectGuideConfirmStart() {
        shouldShowAutoConnectGuideConfirm = false
        _userFeedsState.update { it.copy(isAutoConnectGuideConfirmVisible = false) }
        startPendingAutoConnectAfterGuideConfirm()
    }

    fun onAutoConnectGuideDismiss() {
        pendingAutoConnectStartRequest = null
        _userFeedsState.update {
            it.copy(isAutoConnectGuideConfirmVisible = false, shouldShowAutoConnectGuide = false)
        }
    }

    fun onAutoConnectUnavailableClick(targetUserId: String) {
        retryAutoConnectGuideFinishIfNeeded()
        showAutoConnectAlreadyExploredToast(targetUserId)
    }

    override fun onCleared() {
        // A stop is sent when either the coordinator or the session state still reports a live
        // session or a pending terminal suggestion, so a session that is ending is also closed.
        if (autoConnectCoordinator.state.isActive ||
            _autoConnectSessionState.value.isActive ||
            _autoConnectSessionState.value.terminalSuggestion != null
        ) {
            // The auto-connect job is cancelled first, so it cannot race the final stop call with
            // more work of its own.
            autoConnectJob?.cancel()
            autoConnectJob = null
            // Stopping runs in its own scope, independent of viewModelScope
            CoroutineScope(OO880.IL1Iii() + Dispatchers.IO).launch {
                stopActiveAutoConnectNonCancellable(
                    reason = DiscoverAutoConnectStopReason.CompositionDisposed
                )
            }
        }
        clearCustomToast()
        super.onCleared()
    }

    fun onDiscoverMainTabEnter() {
        // The refresh is cancelled only while the content comes from the cache fallback and
        // nothing is loading.
        if (_userFeedsState.value.contentSource != DiscoverContentSource.CacheFallback) return
        if (_userFeedsState.value.isLoading) return
        exitRefreshJob?.cancel()
        exitRefreshJob = null
    }

    fun onDiscoverMainTabExit() {
        if (_userFeedsState.value.contentSource != DiscoverContentSource.CacheFallback) return
        // Only one exit refresh runs at a time; entering the tab again cancels it.
        if (exitRefreshJob != null) return
        // The user id is captured before the request starts, so the response can be checked
        // against the account that asked for it.
        val requestOwnerUserId = repository.userId
        exitRefreshJob = viewModelScope.launch {
            val result = repository.getRecommendUsers(RecommendScene.WORLD)
            result.onSuccess { resp ->
                applyNetworkRecommendResponse(resp, requestOwnerUserId)
            }
            // Cancellation is rethrown so that a cancelled refresh ends the coroutine. Other
            // failures are dropped, and the cached content stays on screen.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }

    fun onEvent(event: DiscoverEvent) {
        when (event) {
            DiscoverEvent.OnGuideDismissed -> {
                _pendingScrollPage.value = null
                _userFeedsState.update { it.copy(isDiscoverGuideVisible = false) }
            }

            is DiscoverEvent.OnGuideStepFinished -> {
                AppLogger.i(TAG, "OnGuideStepFinished: finishedStep= ${event.finishedStep}")
                // SLIDING_LEFT leads to TAP_CHAT; any other finished step ends the guide.
                val nextStep = when (event.finishedStep) {
                    DiscoverGuideStep.SLIDING_LEFT -> DiscoverGuideStep.TAP_CHAT
                    DiscoverGuideStep.TAP_CHAT -> DiscoverGuideStep.FINISHED
                    else -> DiscoverGuideStep.FINISHED
                }
                _userFeedsState.update { state ->
                    state.copy(discoverGuideStep = nextStep)
                }
                // The finished step is stored per user. The server-side guide is closed only after
                // TAP_CHAT.
                viewModelScope.launch {
                    context.saveValue(
                        u3007u3007088u3007OO.ILil("discover_guide_step", repository.userId),
                        event.finishedStep.step
                    )
                    if (event.finishedStep == DiscoverGuideStep.TAP_CHAT) {
                        AppLogger.i(TAG, "discover guide finished")
                        repository.finishGuide(NoviceGuideType.DISCOVER.value)
                    }
                }
            }

            else -> {}
        }
    }

    companion object {
        const val TAG = "DiscoverGuide"
    }
}
