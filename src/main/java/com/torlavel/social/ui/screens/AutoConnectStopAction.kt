package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

/**
 * Stops auto-connect as a manual stop, passing on the chrome and highlight states so that
 * stopDiscoverAutoConnect can reset them along with the session.
 */
internal class AutoConnectStopAction(
    private val viewModel: DiscoverViewModel,
    private val autoConnectChromeStartingUserId: MutableState<String?>,
    private val autoConnectChromeHasEnteredSession: MutableState<Boolean>,
    private val autoConnectHighlightedMomentId: MutableState<String?>,
    private val autoConnectHighlightedSkillId: MutableState<String?>
) : () -> Unit {
    override fun invoke() = stopDiscoverAutoConnect(
        viewModel,
        autoConnectChromeStartingUserId,
        autoConnectChromeHasEnteredSession,
        autoConnectHighlightedMomentId,
        autoConnectHighlightedSkillId,
        DiscoverAutoConnectStopReason.Manual
    )
}
