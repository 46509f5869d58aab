/*
 * Sends the feed's user id to onChatClick with an address-book add for roomFeed to run later, with
 * no flag deciding between the two paths.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class ChatOpenAddressBookAction(
    private val onChatClick: (String, () -> Unit) -> Unit,
    private val feed: UserFeedUiModel,
    private val viewModel: DiscoverViewModel,
    private val roomFeed: UserFeedUiModel
) : () -> Unit {
    override fun invoke() {
        onChatClick(
            feed.userProfile.userID,
            AddAddressBookAction(viewModel, roomFeed)
        )
    }
}
