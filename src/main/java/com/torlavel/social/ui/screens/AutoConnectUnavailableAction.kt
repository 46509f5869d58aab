/*
 * A no-argument callback that calls onAutoConnectUnavailableClick with the user ID of the feed
 * bound at construction.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class AutoConnectUnavailableAction(
    private val viewModel: DiscoverViewModel,
    private val feed: UserFeedUiModel
) : () -> Unit {
    override fun invoke() = viewModel.onAutoConnectUnavailableClick(feed.userProfile.userID)
}
