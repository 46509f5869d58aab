/*
 * Decides, each time it is invoked, whether an auto-connect entry started earlier may still go
 * ahead. The user who started it must still be signed in, and the app must be in the foreground on
 * the Discover route with no removal running. The pager must also still show the same target user,
 * batch id and page index.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import com.android.basiclib.auth.UserManager
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class AutoConnectEntryCheck(
    private val socialMainViewModel: SocialMainViewModel,
    private val viewModel: DiscoverViewModel,
    private val pagerState: PagerState,
    private val ownerId: String?,
    private val targetUserId: String?,
    private val batchId: String,
    private val currentPageIndex: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        val uiState = socialMainViewModel.uiState.value
        val discoverState = viewModel.userFeedsState.value
        // Pages wrap modulo feed count plus one: with 3 feeds, page 4 maps to feed 0 and page 3
        // maps to no feed, which then fails the batch id match.
        val currentFeed = discoverState.userFeeds.getOrNull(
            pagerState.currentPage % (discoverState.userFeeds.size + 1)
        )
        // Only the user who started the publish may continue into auto-connect.
        if (ownerId.isNullOrBlank() || UserManager.getUserId() != ownerId) return false
        val currentRoute = uiState.currentRoute
        val discoverRoute = DiscoverRoute::class.qualifiedName
        // The route must match exactly or be followed by / or ?, so a route that only shares the
        // name as a prefix is rejected.
        val onDiscoverRoute = currentRoute != null && discoverRoute != null &&
            (currentRoute == discoverRoute ||
                currentRoute.startsWith("$discoverRoute/") ||
                currentRoute.startsWith("$discoverRoute?"))
        if (!onDiscoverRoute || !uiState.isAppInForeground || discoverState.isRemoving) return false
        return currentFeed?.userProfile?.userID == targetUserId &&
            currentFeed?.autoConnectBatchId == batchId &&
            pagerState.currentPage == currentPageIndex
    }
}
