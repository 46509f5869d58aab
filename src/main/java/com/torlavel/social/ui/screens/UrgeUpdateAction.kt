/*
 * A no-argument callback that passes the feed bound at construction to the view model's
 * onUrgeUpdate.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class UrgeUpdateAction(
    private val viewModel: DiscoverViewModel,
    private val roomFeed: UserFeedUiModel
) : () -> Unit {
    override fun invoke() = viewModel.onUrgeUpdate(roomFeed)
}
