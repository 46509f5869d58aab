/*
 * A () -> Unit click handler that opens a one-to-one Discover conversation with userId, scoped to
 * the moment. It asks the view model for AutoConnect accept route args for that user and forwards
 * their run id and target user id into ConversationDetailRoute. Both stay null when no args exist.
 */
package com.torlavel.social.ui.screens.discover

import androidx.navigation.NavController

import app.social.model.Moment

import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class DiscoverMomentChatClickAction(private val viewModel: DiscoverViewModel, private val userId: String, private val navController: NavController, private val moment: Moment) : () -> Unit {
    override fun invoke() {
        // The lookup runs on each click, so the route reflects the AutoConnect state at that
        // moment.
        val routeArgs = viewModel.autoConnectChatAcceptRouteArgsFor(userId)
        navController.navigateWithDefaultDelay(
            ConversationDetailRoute(
                targetUserId = userId,
                isGroup = false,
                platform = PartialChatPlatform.DISCOVER.value,
                momentId = moment.momentId,
                autoConnectRunId = routeArgs?.runId,
                autoConnectTargetUserId = routeArgs?.targetUserId
            )
        )
    }
}
