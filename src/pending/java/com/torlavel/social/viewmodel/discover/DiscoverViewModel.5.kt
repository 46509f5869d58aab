package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import feedstate.StateMerger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import socialmodel.Moment

class DiscoverViewModel(
    private val repository: SocialRepository,
    private val context: Context
) : ViewModel() {
    
    private val _userFeedsState = MutableStateFlow(UserFeedsState())
    private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
    private val _autoConnectStepResults = MutableSharedFlow<AutoConnectStepOutcome>(replay = 1)
    private val _autoConnectAlreadyExploredPrompts = MutableSharedFlow<String>(replay = 1)
    private val consumedAutoConnectUiStepSeqs = mutableSetOf<Int>()
    private val _pendingScrollPage = MutableStateFlow<Int?>(null)
    private val userMomentsStateFlows = ConcurrentHashMap<String, StateFlow<List<Moment>>>()
    private val freshMemoryMomentFlows = ConcurrentHashMap<String, MutableStateFlow<List<Moment>?>>()
    private val userSharedStateFlows = ConcurrentHashMap<String, UserSharedState>()

    private var curPageIndex = 0
    private var autoConnectGuideFinishRequestInFlight = false
    private var shouldRetryAutoConnectGuideFinish = false

    private fun preloadUserDemand(centerIndex: Int) {
        val userFeeds = _userFeedsState.value.userFeeds
        if (userFeeds.isEmpty()) return
        // The center is clamped into range and one neighbour on each side is loaded. Example: 5
        // feeds, center 4 loads 3 and 4.
        val safeIndex = centerIndex.coerceIn(0, userFeeds.lastIndex)
        val start = (safeIndex - 1).coerceAtLeast(0)
        val end = (safeIndex + 1).coerceAtMost(userFeeds.lastIndex)
        for (i in start..end) {
            loadUserDemand(userFeeds[i].userProfile.userID)
        }
    }

    private fun publishRecommendResponse(
        response: RecommendUserResp,
        source: DiscoverContentSource,
        ownerUserId: String,
        preparedFeeds: List<UserFeedUiModel> = response.users.map { it.toUserFeedUiModel() }
    ) {
        // A response that arrives after the signed-in user changed is ignored, so one account's
        // recommendations never show under another.
        if (repository.getUserId() != ownerUserId) return
        cleanUserDemandStatus()
        clearUserSharedStateFlows()
        if (source == DiscoverContentSource.FreshMemoryOnly) {
            val recommendedIds = response.users.mapTo(linkedSetOf()) { it.userProfile.userID }
            // Fresh-memory flows for users no longer recommended are dropped; kept users reuse
            // their existing flow, so current collectors keep receiving updates.
            freshMemoryMomentFlows.keys.removeAll { it !in recommendedIds }
            response.users.forEach { user ->
                freshMemoryMomentFlows.getOrPut(user.userProfile.userID) { MutableStateFlow(null) }
                    .value = visibleDiscoverMoments(user.moments)
            }
        } else {
            freshMemoryMomentFlows.clear()
        }
        _userFeedsState.update {
            // Feeds from a different owner are dropped, so added and relation state only carry
            // over within one account.
            val currentFeeds = if (it.ownerUserId == ownerUserId) it.userFeeds else emptyList()
            val currentByUserId = currentFeeds.associateBy { oldFeed -> oldFeed.userProfile.userID }
            it.copy(
                ownerUserId = ownerUserId,
                isLoading = false,
                userFeeds = preparedFeeds.map { feed ->
                    val oldFeed = currentByUserId[feed.userProfile.userID]
                    // Local progress is kept across refreshes: hasAdded stays true once either
                    // side has it, and the other two fields go through StateMerger.
                    feed.copy(
                        hasAdded = feed.hasAdded || oldFeed?.hasAdded == true,
                        relationStage = StateMerger.mergeRelationStage(oldFeed?.relationStage, feed.relationStage),
                        addedAddressBook = StateMerger.mergeAddedAddressBook(oldFeed?.addedAddressBook, feed.addedAddressBook)
                    )
                },
                errorMessage = null,
                contentSource = source
            )
        }
        preloadUserDemand(curPageIndex)
        startCountdownTimer(
            nextTimeSec = response.nextRecommendTime,
            interval = response.recommendInterval,
            source = source
        )
        clearCustomToast()
    }

    private fun removeUserFeed(userId: String) {
        val currentFeeds = _userFeedsState.value.userFeeds
        val index = currentFeeds.indexOfFirst { it.userProfile.userID == userId }
        // Shared state is cancelled even when the user is not in the feed, so a stale sharing job
        // for that id never survives.
        removeUserSharedStateFlow(userId)
        if (index == -1) return
        freshMemoryMomentFlows.remove(userId)
        userMomentsStateFlows.remove(userId)
        val newFeeds = currentFeeds.filterNot { it.userProfile.userID == userId }
        _userFeedsState.update {
            it.copy(
                userFeeds = newFeeds,
                isFeedRemoved = true
            )
        }
        // Removing a page before the current one shifts the current page left by one; removing the
        // current or a later page keeps the index. Example: current 3, remove 1, scroll to 2.
        val adjustedIndex = if (index < curPageIndex) curPageIndex - 1 else curPageIndex
        _pendingScrollPage.value = adjustedIndex

        // The user id is read before launching, so the cache removal targets the account that was
        // active at removal time.
        val currentUserId = repository.getUserId()
        viewModelScope.launch {
            repository.removeCachedRecommendedUser(currentUserId, userId)
        }
    }

    private fun removeUserSharedStateFlow(userId: String) {
        userSharedStateFlows.remove(userId)?.sharingJob?.cancel()
    }

    private fun resetAutoConnectUiStepResults() {
        consumedAutoConnectUiStepSeqs.clear()
        // The replay cache is cleared along with the consumed sequence set, so a new subscriber
        // does not replay a step result from an earlier session.
        _autoConnectStepResults.resetReplayCache()
    }

    private suspend fun resolveAutoConnectDraftSkillColor(targetUserId: String): String {
        val config = repository.getAgentConfigByUserIdFlow(targetUserId).first()
        return ColorHelper.paletteToHex(config?.color?.uiColor)
    }

    private fun retryAutoConnectGuideFinishIfNeeded() {
        // Retries only when one was requested and no finish request is running, so at most one
        // finish call is launched at a time from here.
        if (!shouldRetryAutoConnectGuideFinish || autoConnectGuideFinishRequestInFlight) {
            return
        }
        AutoConnectLogger.logInfo(
            "retryGuideFinish",
            "type=${NoviceGuideType.AutoConnect.value}"
        )
        viewModelScope.launch {
            finishAutoConnectGuideOnEntryClick()
        }
    }

    private fun shouldDeferFeedRefreshForAutoConnect(): Boolean {
        // Refreshing is deferred while a session runs or still has a terminal suggestion to show,
        // so the feed under it does not change.
        return _autoConnectSessionState.value.let { it.isActive || it.terminalSuggestion != null }
    }

    private var lastAutoConnectFailedToastRunId: String? = null

    private fun showAutoConnectAlreadyExploredToast(targetUserId: String) {
        AutoConnectLogger.logDebug(
            "showAutoConnectAlreadyExploredToast target=${AutoConnectLogger.lastSixChars(targetUserId)}"
        )
        // tryEmit with replay 1 keeps the latest prompt for a late collector.
        _autoConnectAlreadyExploredPrompts.tryEmit(targetUserId)
    }

    private fun showAutoConnectFailedToastIfNeeded(
        session: DiscoverAutoConnectSessionState
    ): Boolean {
        val error = session.controllerState.error ?: return false
        val runId = session.controllerState.runId
        // Without a run id the error cannot be deduplicated, so no toast is shown.
        if (runId == null) {
            AutoConnectLogger.logDebug(
                "skip failed toast reason=missing_run errorCode=${error.code} errorMsgLen=${error.msg.length}"
            )
            return false
        }
        // A failed toast is shown once per run id, so repeated error states from the same run do
        // not stack toasts.
        if (lastAutoConnectFailedToastRunId == runId) {
            return false
        }
        lastAutoConnectFailedToastRunId = runId
        AutoConnectLogger.logDebug(
            "show failed toast reason=failed_event run=${AutoConnectLogger.lastSixChars(runId)} errorCode=${error.code} errorMsgLen=${error.msg.length}"
        )
        InteractionUiHelper.showToast(
            context,
            "Tara突然累了，你自己刷一会吧..."
        )
        return true
    }

}
