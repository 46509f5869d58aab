package com.torlavel.social.viewmodel.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.autoconnect.AutoConnectAction
import com.torlavel.social.autoconnect.AutoConnectImageCloseEvent
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectOpenChatEvent
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillCloseEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.AutoConnectSkillPickGate
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.presentation.UserDemandLoadState
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class DiscoverViewModel constructor(
    private val repository: SocialRepository,
) : ViewModel() {
    private val _userFeedsState = MutableStateFlow(UserFeedsState())
    private val userDemandLoadStateFlows = ConcurrentHashMap<String, MutableStateFlow<UserDemandLoadState>>()
    /**
     * emit suspends only if more than 64 outcomes are waiting for slow collectors.
     */
    private val _autoConnectStepResults = MutableSharedFlow<AutoConnectStepOutcome>(extraBufferCapacity = 64)
    private var shouldShowAutoConnectGuideConfirm = false
    private val autoConnectCoordinator = DiscoverAutoConnectCoordinator(repository, viewModelScope)
    private var pendingFeedRefreshAfterAutoConnect = false
    private var autoConnectGuideFinishRequestInFlight = false
    private var shouldRetryAutoConnectGuideFinish = false
    private val localAutoConnectExploredTargetIds = mutableSetOf<String>()

    private fun hasAutoConnectExploredLocally(targetUserId: String): Boolean = targetUserId in localAutoConnectExploredTargetIds

    // --------------------- 自动配流程控制 -----------------------

    private suspend fun finishAutoConnectGuideOnEntryClick() {
        // A second entry click while a finish request is running returns at once instead of
        // sending a duplicate request.
        if (autoConnectGuideFinishRequestInFlight) {
            return
        }
        autoConnectGuideFinishRequestInFlight = true
        // Set before the call, so if the request throws before either callback runs, the finish is
        // still marked for retry.
        shouldRetryAutoConnectGuideFinish = true
        try {
            repository.finishGuideAfterServerSuccess(
                guideType = NoviceGuideType.AutoConnect.value,
                onSuccess = {
                    shouldRetryAutoConnectGuideFinish = false
                    shouldShowAutoConnectGuideConfirm = false
                    _userFeedsState.update { it.copy(showAutoConnectGuideConfirm = false) }
                },
                onFailure = {
                    shouldRetryAutoConnectGuideFinish = true
                    shouldShowAutoConnectGuideConfirm = false
                    _userFeedsState.update { it.copy(showAutoConnectGuideConfirm = false) }
                },
            )
        } finally {
            // Cleared in finally so a thrown or cancelled request still lets a later entry click
            // try again; the retry flag set earlier stays true unless onSuccess ran.
            autoConnectGuideFinishRequestInFlight = false
        }
    }

    private fun flushPendingFeedRefreshAfterAutoConnect() {
        // A refresh held back during auto-connect runs only once deferral is no longer needed; the
        // flag is cleared first so it fires once.
        if (!shouldDeferFeedRefreshForAutoConnect() && pendingFeedRefreshAfterAutoConnect) {
            pendingFeedRefreshAfterAutoConnect = false
            markNeedsRefreshAfterAutoConnect()
        }
    }

    private fun getUserDemandLoadStateFlow(userId: String): MutableStateFlow<UserDemandLoadState> {
        userDemandLoadStateFlows[userId]?.let { return it }

        // A user seen for the first time starts in PENDING until a load updates the flow.
        val created = MutableStateFlow<UserDemandLoadState>(UserDemandLoadState.PENDING)
        // Two callers can both miss the lookup above; putIfAbsent keeps whichever flow was stored
        // first, so every caller for one userId shares a single flow.
        val existing = userDemandLoadStateFlows.putIfAbsent(userId, created)
        return existing ?: created
    }

    private suspend fun handleAutoConnectStepResult(result: AutoConnectStepOutcome) {
        // Observers get every outcome before any side effects run, including outcomes that fall
        // into the else branches below.
        _autoConnectStepResults.emit(result)

        when (result) {
            is AutoConnectStepOutcome.Executed -> {
                when (val action = result.action) {
                    is AutoConnectAction.LocateSkill -> {
                        // With no current target the step has nothing to act on, so it returns
                        // without publishing anything.
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        val runId = autoConnectCoordinator.state.controllerState.runId

                        // Once skill-close pacing is held for this target and run, the skill
                        // locate is left untouched; otherwise it is reset to null before the new
                        // pick is published.
                        val holdsSkillClosePacing = AutoConnectSkillPickEvents.hasSkillClosePacing(targetUserId, runId)
                        if (!holdsSkillClosePacing) {
                            AutoConnectSkillPickEvents.publishSkillLocate(null)
                        }

                        // Publishing the pick event first, then installing the gate, then
                        // notifying means listeners woken by the notify already see both for the
                        // same target, run and skill.
                        AutoConnectSkillPickEvents.publishPickEvent(
                            AutoConnectSkillPickEvent(targetUserId, runId, action.skillId),
                        )

                        AutoConnectSkillPickEvents.installSkillPickGate(
                            AutoConnectSkillPickGate(targetUserId, runId, action.skillId),
                        )

                        AutoConnectSkillPickEvents.notifySkillPickUpdated()
                    }

                    AutoConnectAction.Retry -> {
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        val runId = autoConnectCoordinator.state.controllerState.runId
                        // After pacing is held for this target and run, a retry publishes no
                        // close-skill event and only logs.
                        if (AutoConnectSkillPickEvents.hasSkillClosePacing(targetUserId, runId)) {
                            AutoConnectLogger.logDebug(
                                "autoConnectSkillClose ignored after chat handoff " +
                                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                                    "run=${AutoConnectLogger.lastSixChars(runId)}",
                            )
                            return
                        }
                        AutoConnectSkillPickEvents.publishCloseSkillEvent(
                            AutoConnectSkillCloseEvent(targetUserId, runId),
                        )
                    }

                    // These actions all close an open image preview; the close event carries
                    // stepSeq so it can be tied to this step.
                    AutoConnectAction.Dismiss,
                    AutoConnectAction.Idle,
                    is AutoConnectAction.CloseDemandImage,
                    is AutoConnectAction.CloseMomentImage,
                    -> {
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        AutoConnectLogger.logDebug(
                            "viewModel close image action action=${action::class.java.simpleName} " +
                                "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                                "run=${AutoConnectLogger.lastSixChars(autoConnectCoordinator.state.controllerState.runId)} " +
                                "stepSeq=${result.stepSeq}",
                        )
                        AutoConnectImagePreviewController.requestClose(
                            AutoConnectImageCloseEvent(
                                targetUserId = targetUserId,
                                runId = autoConnectCoordinator.state.controllerState.runId,
                                stepSeq = result.stepSeq,
                            ),
                            null,
                        )
                    }

                    is AutoConnectAction.OpenChat -> {
                        // OpenChat takes its target and run from the action rather than from the
                        // coordinator state.
                        val targetUserId = action.targetUserId
                        val runId = action.runId
                        val openChatEvent =
                            AutoConnectOpenChatEvent(
                                targetUserId,
                                runId,
                                action.draftText,
                                resolveAutoConnectDraftSkillColor(targetUserId),
                                action.replyTo,
                            )
                        // The chat-accept route is published before the pending image close, which
                        // carries the open-chat event and its draft.
                        AutoConnectSessionStore.publishChatAcceptRoute(
                            DiscoverAutoConnectChatAcceptRouteArgs(
                                runId = runId,
                                targetUserId = targetUserId,
                            ),
                        )
                        AutoConnectSessionStore.publishPendingImageClose(openChatEvent)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }
}
