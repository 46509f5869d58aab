/*
 * Opens the conversation detail screen for one feed's user after the shared default delay. The
 * route is built at click time from the user id, the view model's auto-connect args for that user
 * and the demand snapshot when that user's card is expanded.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel
import app.social.model.UserDemand

internal class OpenConversationDetailAction(
    private val viewModel: DiscoverViewModel,
    private val feed: UserFeedUiModel,
    private val navController: NavController,
    private val demandCardExpandedUserId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The route carries whatever auto-connect run the view model holds for this user when
        // clicked, and a null result leaves both auto-connect fields null.
        val arOpen = viewModel.autoConnectChatAcceptRouteArgsFor(feed.userProfile.userID)
        navController.navigateWithDefaultDelay(
            ConversationDetailRoute(
                targetUserId = feed.userProfile.userID,
                platform = PartialChatPlatform.DISCOVER.value,
                // The demand snapshot is only passed on while this user's demand card is expanded.
                snapshotId = (if (demandCardExpandedUserId.value == feed.userProfile.userID) {
                    // A null flow value passes through the cast, so snapshotId stays null, just as
                    // when the card is collapsed or another user's card is expanded, for example
                    // expanded "u2" against feed user "u1".
                    viewModel.getUserDemandStateFlow(feed.userProfile.userID).value as UserDemand?
                } else {
                    null
                })?.snapshotId,
                autoConnectRunId = arOpen?.runId,
                autoConnectTargetUserId = arOpen?.targetUserId
            )
        )
    }
}
