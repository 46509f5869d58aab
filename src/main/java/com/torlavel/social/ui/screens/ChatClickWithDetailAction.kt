/*
 * Starts a chat for the feed's user through onChatClick and hands it a follow-up that opens the
 * conversation detail screen.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class ChatClickWithDetailAction(
    private val onChatClick: (String, () -> Unit) -> Unit,
    private val feed: UserFeedUiModel,
    private val viewModel: DiscoverViewModel,
    private val navController: NavController,
    private val demandCardExpandedUserId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The detail action is built here but runs only if onChatClick calls it, and it reads
        // demandCardExpandedUserId at that later moment.
        onChatClick(
            feed.userProfile.userID,
            OpenConversationDetailAction(viewModel, feed, navController, demandCardExpandedUserId)
        )
    }
}
