/*
 * Passes each route snapshot from a flow to handleAutoConnectLifecycle, along with the screen's
 * state holders and view models that the collector captured when it was built. The collector keeps
 * no state of its own. The MutableState holders it passes are the screen's own objects, so any
 * write the handler makes to them shows up on the screen.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverRouteCollector(
    private val latestAutoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val discoverViewModel: DiscoverViewModel,
    private val chromeStartingUserId: MutableState<String?>,
    private val chromeHasEnteredSession: MutableState<Boolean>,
    private val highlightedMomentId: MutableState<String?>,
    private val highlightedSkillId: MutableState<String?>,
    private val refreshKey: String,
    private val autoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val discoverScreenState: DiscoverRecommendReasonConfig,
    private val mainViewModel: SocialMainViewModel,
    private val terminalSuggestion: MutableState<String?>,
) : FlowCollector<DiscoverMainRouteState> {
    override suspend fun emit(value: DiscoverMainRouteState) {
        // latestAutoConnectSessionState is read at every emission, so the handler sees the session
        // state as it is then, not as it was at construction. autoConnectSessionState is passed as
        // the State holder itself.
        handleAutoConnectLifecycle(
            discoverViewModel,
            chromeStartingUserId,
            chromeHasEnteredSession,
            highlightedMomentId,
            highlightedSkillId,
            refreshKey,
            autoConnectSessionState,
            discoverScreenState,
            mainViewModel,
            terminalSuggestion,
            value,
            latestAutoConnectSessionState.value,
        )
    }
}
