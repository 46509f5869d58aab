/*
 * Responds to a pager drag signal by tidying the Discover auto-connect UI when no session is
 * active. If a terminal suggestion exists for the currently recommended user, it is dismissed.
 * Otherwise, if the controller has a completed run with thinking text for that same user, the
 * auto-connect chrome is entered again. Both paths tag their work with the phase "pager_drag" and
 * share the chrome, highlight and recommend-reason state passed in.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class PagerDragAutoConnectRecovery(
    private val latestAutoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val latestCurrentRecommendTargetUserId: State<String?>,
    private val viewModel: DiscoverViewModel,
    private val autoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val autoConnectChromeStartingUserId: MutableState<String?>,
    private val autoConnectChromeHasEnteredSession: MutableState<Boolean>,
    private val autoConnectHighlightedMomentId: MutableState<String?>,
    private val autoConnectHighlightedSkillId: MutableState<String?>,
    private val recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    private val socialMainViewModel: SocialMainViewModel,
    private val recommendReasonVisibleUserId: MutableState<String?>,
    private val autoConnectPendingTerminalTargetUserId: String?
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only true values act; false is ignored.
        if (!value) {
            return
        }
        val sessionState = latestAutoConnectSessionState.unwrapAutoConnectState()
        val latestTargetUserId = latestCurrentRecommendTargetUserId.value
        // An active session is left untouched by this collector.
        if (sessionState.isActive) {
            return
        }
        val terminalSuggestion = sessionState.terminalSuggestion
        // The branches are exclusive: when a terminal suggestion exists for a different user,
        // nothing happens and the completed-run branch is not tried either.
        when {
            terminalSuggestion != null -> {
                if (terminalSuggestion.targetUserId == latestTargetUserId) {
                    // The pending terminal target id is fixed when the collector is built, not
                    // read from state. autoConnectSessionState is passed here, while the checks
                    // above use latestAutoConnectSessionState.
                    dismissAutoConnectTerminalSuggestion(
                        autoConnectChromeStartingUserId,
                        autoConnectChromeHasEnteredSession,
                        autoConnectHighlightedMomentId,
                        autoConnectHighlightedSkillId,
                        recommendReasonVisibleUserId,
                        autoConnectSessionState,
                        socialMainViewModel,
                        recommendReasonVisibilityGate,
                        viewModel,
                        autoConnectPendingTerminalTargetUserId,
                        "pager_drag"
                    )
                }
            }

            // All three conditions must hold. A completed run with blank thinking text, or one
            // whose target is no longer the recommended user, leaves the chrome as it is.
            sessionState.controllerState.lastCompletedRunId != null &&
                !sessionState.controllerState.thinkingText.isNullOrBlank() &&
                sessionState.targetUserId == latestTargetUserId -> {
                enterAutoConnectChrome(
                    autoConnectChromeStartingUserId,
                    autoConnectChromeHasEnteredSession,
                    autoConnectHighlightedMomentId,
                    autoConnectHighlightedSkillId,
                    recommendReasonVisibleUserId,
                    socialMainViewModel,
                    recommendReasonVisibilityGate,
                    viewModel,
                    phase = "pager_drag",
                    targetUserId = sessionState.targetUserId
                )
            }
        }
    }
}
