package com.torlavel.social.viewmodel.discover

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.utils.getAppDataStore
import com.torlavel.social.R
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ProfileRequestUpdateResult
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase
import com.torlavel.social.utils.saveHasUsedRequestUpdate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoverViewModel(
    val repository: SocialRepository,
    internal val context: Context,
    private val profileRequestUpdateUseCase: ProfileRequestUpdateUseCase,
    private val autoConnectCoordinator: DiscoverAutoConnectCoordinator,
) : ViewModel() {
    private val _userFeedsState = MutableStateFlow(
        value = UserFeedsState(
            userFeeds = emptyList(),
            isUserFeedsLoading = true,
            appTipsConfig = null,
        )
    )
    private val _needsRefresh = MutableStateFlow(false)
    private val _momentTextExpandedIds = MutableStateFlow<Set<String>>(emptySet())
    private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
    private val discoverUserCardStatisticTracker = ExploreReportHolder(
        reporter = ExplorePageStatisticReporter(app = context, page = StatPage.EXPLORE_HOME.value),
    )
    private val _animationTrigger = MutableSharedFlow<String>()

    private var curPageIndex = 0

    private var autoConnectJob: Job? = null

    fun onPageIndexChange(index: Int) {
        curPageIndex = index
        // Out-of-range indexes skip preloading and persistence but still sync the statistic, which
        // then resets the tracker.
        if (_userFeedsState.value.userFeeds.size > index) {
            val userId = _userFeedsState.value.userFeeds[index].userProfile.userID

            preloadUserDemand(curPageIndex)

            getUserSharedStateFlow(userId)
            viewModelScope.launch {
                // The key is scoped to the signed-in user
                val previousUserKey = stringPreferencesKey("last_viewed_user_id" + repository.userId)
                // The last viewed user is stored in the background; the page change does not wait
                // for the write.
                context.getAppDataStore().edit { value ->
                    value[previousUserKey] = userId
                }
            }
            viewModelScope.launch {
                onPageUserLoaded(userId)
            }
            syncDiscoverUserCardStatistic(index)
        } else {
            syncDiscoverUserCardStatistic(index)
        }
    }
    
    fun onRefreshHandled() {
        _needsRefresh.value = false
    }

    fun onUrgeUpdate(
        recommendUser: UserFeedUiModel,
    ) {
        viewModelScope.launch {
            // The used flag is saved only once, before the request, so it is recorded whether or
            // not the request succeeds.
            if (!_userFeedsState.value.hasUsedRequestUpdate) {
                saveHasUsedRequestUpdate(context)
            }

            val targetUserId = recommendUser.userProfile.userID
            val toastManager = getToastManagerForUser(targetUserId)
            // Gender 1 picks the male pronoun; every other value, including unknown, picks the
            // female one.
            val targetName = if (recommendUser.userProfile.gender == 1) "他" else "她"

            // Only the first request of the day triggers the animation; other result kinds show
            // nothing.
            profileRequestUpdateUseCase.requestByTargetUserId(targetUserId).onSuccess { requestResult ->
                when (requestResult) {
                    ProfileRequestUpdateResult.SentFirstTime -> {
                        _animationTrigger.emit(targetUserId)
                        toastManager.showToast(targetName + "的 Tara 收到了，会替你转达的！")
                    }
                    ProfileRequestUpdateResult.AlreadyRequestedToday -> {
                        toastManager.showToast("诶呀，明天再来吧！")
                    }
                    else -> Unit
                }
            }.onFailure {
                // Any failure, not only network ones, shows the network error message.
                toastManager.showToast(context.getString(R.string.network_error))
            }
        }
    }

    fun setMomentTextExpandId(momentId: String, isExpanded: Boolean) {
        // Expanded moment ids are kept as a set, so expanding twice or collapsing an absent id
        // leaves it unchanged.
        _momentTextExpandedIds.update { current ->
            if (isExpanded) current + momentId else current - momentId
        }
    }


    fun stopActiveAutoConnect(reason: DiscoverAutoConnectStopReason) {
        val session = _autoConnectSessionState.value
        clearAutoConnectTerminalPacing(session)
        // Returns early only when neither the coordinator, the session nor a pending terminal
        // suggestion is active; the pacing clear above still runs even in that case.
        if (!autoConnectCoordinator.state.isActive && !session.isActive && session.terminalSuggestion == null) return
        autoConnectJob?.cancel()
        autoConnectJob = null


        // The stop work runs in a fresh coroutine because autoConnectJob was just cancelled, so it
        // cannot run inside that job.
        viewModelScope.launch {
            stopActiveAutoConnectNonCancellable(reason = reason)
        }
    }

    fun syncDiscoverUserCardStatistic(index: Int) {
        // An index past the end of the feed gives null and resets the tracker instead of tracking.
        val currentUserId = _userFeedsState.value.userFeeds.getOrNull(index)?.userProfile?.userID
        if (currentUserId == null) {
            discoverUserCardStatisticTracker.reset()
        } else {
            discoverUserCardStatisticTracker.track(currentUserId)
        }
    }

    fun updateCountDownPageState() {
        // Each call starts two new collectors; calling this again adds collectors rather than
        // replacing them.
        viewModelScope.launch {
            repository.currentAgentConfig.collect { agentConfig ->
                if (agentConfig?.countDown != null) {
                    _countDownPageState.value = agentConfig.countDown
                    if (_countDownPageState.value.state == CountdownStatus.COUNTDOWN) {
                        val remaining = agentConfig.countDown.endTimeMs - System.currentTimeMillis()
                        clearAutoConnectTerminalPacing(_autoConnectSessionState.value)
                        stopActiveAutoConnect(DiscoverAutoConnectStopReason.COUNTDOWN)
                        // Countdown is restarted only when the state newly enters COUNTDOWN and
                        // the end time is still ahead; repeated emissions of the same COUNTDOWN
                        // state leave the running countdown alone.
                        if (_countDownPageState.value.state != _previousState.value.state && remaining > 0) {
                            startCountdown()
                        }
                    } else if (_countDownPageState.value.state == CountdownStatus.MAINTENANCE) {
                        stopCountdown()
                        clearAutoConnectTerminalPacing(_autoConnectSessionState.value)
                        stopActiveAutoConnect(DiscoverAutoConnectStopReason.MAINTENANCE)
                    } else {
                        stopCountdown()
                        clearAutoConnectTerminalPacing(_autoConnectSessionState.value)
                    }
                    _countDownPageState.value = agentConfig.countDown
                    // The previous state is recorded after handling, so the next emission compares
                    // against this one.
                    _previousState.value = agentConfig.countDown
                } else {
                    // A null config resets the page to its default state and ends any auto-connect
                    // session with SESSION_RESET.
                    _countDownPageState.value = CountdownUiState()
                    stopCountdown()
                    stopActiveAutoConnect(DiscoverAutoConnectStopReason.SESSION_RESET)
                    _previousState.value = CountdownUiState()
                }
            }
        }

        viewModelScope.launch {
            repository.appConfigFlow.collect { countDownStatus ->
                Log.i("CountDownConfig", "next: $countDownStatus ")
                // A true config value stops the countdown; false leaves it to the agent config
                // collector.
                if (countDownStatus) {
                    stopCountdown()
                }
            }
        }
    }
}
