/*
 * Handles a tap on a skill card: it optionally reports a dismiss tag, then opens the skill screen
 * for the card's user. The route carries any auto-connect run details the view model holds for
 * that user, and the owner's skill colour as glow colours.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.social.model.UserProfile
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class DiscoverSkillCardTapAction(
    private val viewModel: DiscoverViewModel,
    private val userProfile: UserProfile,
    private val navController: NavController,
    private val ownerSkillColor: String,
    private val latestAutoConnectTerminalDismissEnabled: State<Boolean>,
    private val latestOnAutoConnectTerminalDismiss: State<(String) -> Unit>,
) : () -> Unit {
    override fun invoke() {
        if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
            readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                .invoke("skill_card_tap")
        }
        // When the view model has no accept-route arguments for this user, the result is null and
        // both autoConnectRunId and autoConnectTargetUserId go to the route as null.
        val autoConnectChatAcceptRoute = viewModel.autoConnectChatAcceptRouteArgsFor(userProfile.userID)
        navController.navigate(
            route = TaraSkillRoute(
                userId = userProfile.userID,
                autoConnectRunId = autoConnectChatAcceptRoute?.runId,
                autoConnectTargetUserId = autoConnectChatAcceptRoute?.targetUserId,
                autoConnectGlowColors = ownerSkillColor,
            ),
        )
    }
}
