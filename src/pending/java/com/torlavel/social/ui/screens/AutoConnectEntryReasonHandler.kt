/*
 * Handles a recommend-reason request for one feed page by branching on whether an auto-connect
 * terminal suggestion is attached to that feed. If a suggestion is attached, the request dismisses
 * it for the pending target user. If none is attached, the handler shows the recommend reason for
 * this page's user through the auto-connect gate. Both paths get the same shared Compose state,
 * view models and visibility gate, and both forward the caller's reason string unchanged.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectTerminalSuggestion
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

/**
 * userId is used only when no suggestion is present, and autoConnectPendingTerminalTargetUserId is
 * used only for dismissal.
 */
private class AutoConnectEntryReasonHandler(
    private val autoConnectTerminalSuggestionForFeed: DiscoverAutoConnectTerminalSuggestion?,
    private val userId: String,
    private val autoConnectPendingTerminalTargetUserId: String,
    private val viewModel: DiscoverViewModel,
    private val autoConnectChromeStartingUserId: MutableState<String?>,
    private val autoConnectChromeHasEnteredSession: MutableState<Boolean>,
    private val autoConnectHighlightedMomentId: MutableState<String?>,
    private val autoConnectHighlightedSkillId: MutableState<String?>,
    private val autoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    private val socialMainViewModel: SocialMainViewModel,
    private val recommendReasonVisibleUserId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        // The suggestion is captured when the handler is built, so a suggestion that appears or
        // clears later is not seen until a new handler is created.
        if (autoConnectTerminalSuggestionForFeed != null) {
            dismissAutoConnectTerminalSuggestion(
                terminalTargetUserId = autoConnectPendingTerminalTargetUserId,
                viewModel = viewModel,
                autoConnectChromeStartingUserId = autoConnectChromeStartingUserId,
                autoConnectChromeHasEnteredSession = autoConnectChromeHasEnteredSession,
                autoConnectHighlightedMomentId = autoConnectHighlightedMomentId,
                autoConnectHighlightedSkillId = autoConnectHighlightedSkillId,
                recommendReasonVisibleUserId = recommendReasonVisibleUserId,
                autoConnectSessionState = autoConnectSessionState,
                socialMainViewModel = socialMainViewModel,
                recommendReasonVisibilityGate = recommendReasonVisibilityGate,
                reason = reason,
            )
            // This return keeps a dismissal from also opening the recommend reason in the same
            // call.
            return
        }
        // The session state is not passed on this path; only the dismissal path receives it.
        showRecommendReasonWithAutoConnectGate(
            userId = userId,
            viewModel = viewModel,
            autoConnectChromeStartingUserId = autoConnectChromeStartingUserId,
            autoConnectChromeHasEnteredSession = autoConnectChromeHasEnteredSession,
            autoConnectHighlightedMomentId = autoConnectHighlightedMomentId,
            autoConnectHighlightedSkillId = autoConnectHighlightedSkillId,
            recommendReasonVisibleUserId = recommendReasonVisibleUserId,
            socialMainViewModel = socialMainViewModel,
            recommendReasonVisibilityGate = recommendReasonVisibilityGate,
            reason = reason,
        )
    }
}
