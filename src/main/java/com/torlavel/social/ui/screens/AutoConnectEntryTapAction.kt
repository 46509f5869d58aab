/*
 * Turns a tap on the auto-connect entry into a no-argument callback that dismisses the pending
 * terminal suggestion. All Compose state, both view models and the visibility gate are captured
 * when the object is built. They are passed unchanged into dismissAutoConnectTerminalSuggestion
 * together with the fixed reason "auto_connect_entry_tap".
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

/**
 * The captured pending target id is the user whose suggestion every tap dismisses, whichever page
 * the entry sits on.
 */
private class AutoConnectEntryTapAction(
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
) : () -> Unit {
    /**
     * This method has no logic of its own, and the fixed reason string is what tells this tap
     * apart from the entry reason handler, which forwards the reason it is given.
     */
    override fun invoke() {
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
            reason = "auto_connect_entry_tap",
        )
    }
}
