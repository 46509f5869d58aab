/*
 * Handles a chat tap by mapping the current pager page to a feed entry and passing that entry's
 * user ID to onChatClick, together with a callback that opens the conversation. It then marks the
 * tap-chat guide step as finished.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DiscoverChatClickAction(
    private val pagerState: PagerState,
    private val viewModel: DiscoverViewModel,
    private val onChatClick: (String, (() -> Unit)?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val realCount: State<Int>,
    private val feedsState: State<UserFeedsState>,
    private val navController: NavController,
    private val demandCardExpandedUserId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The page index wraps by realCount, so page 7 with a realCount of 5 picks entry 2.
        // realCount must be above zero, or the modulo throws.
        val realIndex = pagerState.currentPage % realCount.value
        // Assumes the wrapped index lies within userFeeds.
        val user = feedsState.value.userFeeds[realIndex]
        val chatAcceptRoute = viewModel.autoConnectChatAcceptRouteArgsFor(user.userProfile.userID)
        onChatClick(
            user.userProfile.userID,
            OpenConversationDetailAction(
                viewModel = viewModel,
                feed = user,
                navController = navController,
                demandCardExpandedUserId = demandCardExpandedUserId
            )
        )
        // Runs only after onChatClick has been handed the callback. The guide event is posted from
        // the given scope, not inline.
        coroutineScope.launch { DiscoverTapChatGuideAction(viewModel).invoke() }
    }
}
