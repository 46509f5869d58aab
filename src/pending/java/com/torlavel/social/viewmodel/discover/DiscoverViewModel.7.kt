package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.R
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.createCloseEvent
import com.torlavel.social.data.PublishChatAdmissionEffect
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase
import com.torlavel.social.model.conversation.RelationStage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.OoO08o
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import relation.StateMerger

class DiscoverViewModel : ViewModel() {
    lateinit var repository: SocialRepository private set
    lateinit var context: Context private set
    private lateinit var profileAddTaraUseCase: ProfileAddTaraUseCase

    lateinit var _userFeedsState: MutableStateFlow<UserFeedsState> private set
    private var lastViewedUserId: String? = null
    private lateinit var _countdownState: MutableStateFlow<CountdownState>
    private var countdownJob: Job? = null
    lateinit var countdownState: StateFlow<CountdownState> private set
    lateinit var animationTrigger: OoO08o<String> private set

    private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
    lateinit var autoConnectSessionState: StateFlow<DiscoverAutoConnectSessionState> private set
    lateinit var autoConnectStepResults: OoO08o<AutoConnectStepOutcome> private set
    lateinit var autoConnectAlreadyExploredPrompts: OoO08o<String> private set
    private lateinit var autoConnectCoordinator: DiscoverAutoConnectCoordinator
    private var nextRefreshTime: Long = 0

    internal suspend fun evaluateAutoConnectEntryAdmission(targetUserId: String): PublishChatAdmissionEffect {
        return repository.evaluatePublishChatAdmission(targetUserId)
    }

    fun autoConnectChatAcceptRouteArgsFor(targetUserId: String): DiscoverAutoConnectChatAcceptRouteArgs? {
        val event = createCloseEvent(_autoConnectSessionState.value, targetUserId) ?: return null
        val route = AutoConnectSessionStore.findChatAcceptRoute(event.targetUserId, event.runId)
        val current = _autoConnectSessionState.value
        val lookupEvent = createCloseEvent(current, targetUserId)
        // Returns the lookup event only when the stored chat-accept route equals a close event
        // rebuilt from the current state; if the session changed between the two reads, the event
        // no longer matches and null is returned.
        return if (lookupEvent != null && route == lookupEvent) { lookupEvent } else {
            null
        }
    }

    fun dismissCompletedAutoConnectTerminalSuggestion(reason: String) {
        val current = _autoConnectSessionState.value
        val suggestion = current.terminalSuggestion ?: return
        // A suggestion from a session that is still active is left in place; only completed
        // sessions are dismissed.
        if (current.isActive) {
            return
        }
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.dismissTerminalSuggestion()
        // The coordinator owns the state; each mutation is followed by copying its state into the
        // flow observed by the UI.
        _autoConnectSessionState.value = autoConnectCoordinator.state
        flushPendingFeedRefreshAfterAutoConnect()
        AutoConnectLogger.logDebug("dismissCompletedAutoConnectTerminalSuggestion reason=$reason target=${AutoConnectLogger.lastSixChars(suggestion.targetUserId)} kind=${suggestion.kind}")
    }

    fun checkOutOfRefreshTime(): Boolean {
        val now = System.currentTimeMillis() / 1000
        // nextRefreshTime is in seconds; 0 means no deadline set and -1 means the deadline already
        // fired, so this branch runs at most once per deadline.
        if (nextRefreshTime > 0 && now > nextRefreshTime) {
            nextRefreshTime = -1
            // When the feed is served from cache fallback, expiry stops the countdown and shows
            // the out-of-time state instead of asking the caller to refresh.
            if (_userFeedsState.value.contentSource == DiscoverContentSource.CacheFallback) {
                countdownJob?.cancel(null)
                _countdownState.update {
                    it.copy(remainingSeconds = 0L, isOutOfTime = true)
                }
                return false
            }
            return true
        }
        return false
    }

    /**
     * 从聊天页返回 Discover 时，若对应 run 已是终态但仍卡在 thinking，则补打断思考态。
     */
    fun clearCompletedAutoConnectThinkingForChatRouteClose(targetUserId: String?, runId: String?) {
        val tid = targetUserId?.takeIf { it.isNotBlank() } ?: return
        val current = _autoConnectSessionState.value
        if (current.isActive || current.targetUserId != tid) {
            return
        }
        if (current.controllerState.terminal?.kind != AutoConnectTerminalKind.Chat) {
            return
        }
        val rid = runId?.takeIf { it.isNotBlank() }
        // A blank or missing runId skips the run check and matches any run for this target.
        if (rid != null && current.controllerState.runId != rid) {
            return
        }
        // Only a run that has completed may have its thinking text dismissed.
        if (current.controllerState.lastCompletedRunId == null) {
            return
        }
        val thinkingText = current.controllerState.thinkingText
        if (thinkingText.isNullOrBlank()) {
            return
        }
        autoConnectCoordinator.dismissThinking()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logInfo("clearChatThinkingOnRouteClose", "target=${AutoConnectLogger.lastSixChars(tid)} run=${AutoConnectLogger.lastSixChars(rid)}")
    }

    fun dismissCompletedAutoConnectThinking(reason: String) {
        val current = _autoConnectSessionState.value
        if (current.isActive || current.controllerState.lastCompletedRunId == null) {
            return
        }
        val thinkingText = current.controllerState.thinkingText
        if (thinkingText.isNullOrBlank()) {
            return
        }
        autoConnectCoordinator.dismissThinking()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logDebug("dismissCompletedAutoConnectThinking reason=$reason target=${AutoConnectLogger.lastSixChars(current.targetUserId)}")
    }

    /**
     * 与 [dismissCompletedAutoConnectTerminalSuggestion] 一样先释放 pacing 再 clear，之后冲刷缓冲的 feed 刷新。
     */
    fun clearCompletedAutoConnectForPageChange(currentRecommendTargetUserId: String?) {
        val current = _autoConnectSessionState.value
        if (current.isActive) {
            return
        }
        val targetUserId = current.terminalSuggestion?.targetUserId
            ?: current.targetUserId.takeIf { current.controllerState.terminal != null }
            ?: return
        // The completed session is kept while its target is still the visible recommendation.
        if (targetUserId == currentRecommendTargetUserId) {
            return
        }
        // Pacing is released before the coordinator reset so it is cleared using the state as it
        // was before the reset.
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.resetSession()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        // Feed refreshes held back during auto-connect are flushed only after the session state
        // has been published.
        flushPendingFeedRefreshAfterAutoConnect()
        AutoConnectLogger.logDebug("clearCompletedAutoConnectForPageChange from=${AutoConnectLogger.lastSixChars(targetUserId)} visible=${AutoConnectLogger.lastSixChars(currentRecommendTargetUserId)}")
    }

    fun discardCompletedAutoConnectForChatRouteClose(targetUserId: String?, runId: String?) {
        val tid = targetUserId?.takeIf { it.isNotBlank() } ?: return
        val current = _autoConnectSessionState.value
        if (current.isActive || current.targetUserId != tid) {
            return
        }
        if (current.controllerState.terminal?.kind != AutoConnectTerminalKind.Chat) {
            return
        }
        val rid = runId?.takeIf { it.isNotBlank() }
        if (rid != null && current.controllerState.runId != rid) {
            return
        }
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.resetSession()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logInfo("discardChatTerminalOnRouteClose", "target=${AutoConnectLogger.lastSixChars(tid)} run=${AutoConnectLogger.lastSixChars(rid)}")
    }

    fun addAddressBook(recommendUser: UserFeedUiModel) {
        val currentProfileUserId = recommendUser.userProfile.userID
        val manager = getToastManagerForUser(currentProfileUserId)
        viewModelScope.launch {
            val requestGeneration = repository.userId
            // The auto-connect accept is attempted before the add request, so the logs show
            // whether this click also completed a pending auto-connect add-friend step.
            val handledByAutoConnect = acceptAutoConnectAddFriendIfMatched(currentProfileUserId)
            AutoConnectLogger.logDebug("addAddressBook clicked target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=$handledByAutoConnect")
            profileAddTaraUseCase.addByTargetUserId(currentProfileUserId).onSuccess {
                // repository.userId serves as a request generation: if the signed-in user changed
                // while the add request was in flight, the result belongs to the previous account
                // and is dropped.
                if (repository.userId != requestGeneration) {
                    return@onSuccess
                }
                repository.markAddedAddressBookLocally(currentProfileUserId, requestGeneration = requestGeneration)
                // Checked again after the local mark because that call suspends and the user can
                // change during it.
                if (repository.userId != requestGeneration) {
                    return@onSuccess
                }
                _userFeedsState.update { current ->
                    current.copy(
                        userFeeds = current.userFeeds.map { uiModel ->
                            if (uiModel.userProfile.userID == currentProfileUserId) {
                                uiModel.copyWithOverrides(
                                    friend = true,
                                    relationStage = StateMerger.mergeRelationStage(uiModel.relationStage, RelationStage.TaraMediated),
                                    acceptTara = true
                                )
                            } else {
                                uiModel
                            }
                        }
                    )
                }
                if (handledByAutoConnect) {
                    AutoConnectLogger.logInfo("acceptAddFriendApplied", "target=${AutoConnectLogger.lastSixChars(currentProfileUserId)}")
                } else {
                    AutoConnectLogger.logDebug("addAddressBook success target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=false")
                }
                // Gender code 1 selects the "his" string; every other value, including unknown,
                // selects "her".
                val isMale = recommendUser.userProfile.gender == 1
                manager.show(
                    context.getString(
                        if (isMale) {
                            R.string.already_add_his_tara
                        } else {
                            R.string.already_add_her_tara
                        }
                    )
                )
            }.onFailure { throwable ->
                AppLogger.error("DiscoverViewModel", "addAddressBook failed target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=$handledByAutoConnect", throwable)
                manager.show(context.getString(R.string.network_error))
            }
        }
    }

    fun getInitialIndex(): Int {
        var initialIndex = 0
        // With no last viewed user, or when that user is no longer in the feed, the index stays 0;
        // if the user appears more than once, the last match wins.
        lastViewedUserId?.let { lastUserId ->
            _userFeedsState.value.userFeeds.mapIndexed { index, feed ->
                if (feed.userProfile.userID == lastUserId) {
                    initialIndex = index
                }
            }
        }
        return initialIndex
    }

}
