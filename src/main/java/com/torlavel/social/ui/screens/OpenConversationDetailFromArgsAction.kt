/*
 * Builds the same conversation detail route as OpenConversationDetailAction, but the auto-connect
 * args are fixed when this action is constructed and are not fetched from the view model on click.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel
import app.social.model.UserDemand

internal class OpenConversationDetailFromArgsAction(
    private val navController: NavController,
    private val userFeedModel: UserFeedUiModel,
    private val viewModel: DiscoverViewModel,
    private val autoConnectChatAcceptArgs: DiscoverAutoConnectChatAcceptRouteArgs?,
    private val demandCardExpandedUserId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Passing null args leaves autoConnectRunId and autoConnectTargetUserId null, and
        // targetUserId and platform are set as in the other detail action.
        navController.navigateWithDefaultDelay(
            ConversationDetailRoute(
                targetUserId = userFeedModel.userProfile.userID,
                platform = PartialChatPlatform.DISCOVER.value,
                snapshotId = (if (demandCardExpandedUserId.value == userFeedModel.userProfile.userID) {
                    // A null demand value gives a null snapshotId.
                    viewModel.getUserDemandStateFlow(userFeedModel.userProfile.userID).value as UserDemand?
                } else {
                    null
                })?.snapshotId,
                autoConnectRunId = autoConnectChatAcceptArgs?.runId,
                autoConnectTargetUserId = autoConnectChatAcceptArgs?.targetUserId
            )
        )
    }
}
