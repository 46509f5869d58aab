/*
 * Either adds roomFeed to the address book at once or routes through onChatClick, passing the chat
 * user's id from feed and a deferred add for roomFeed.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class AddFriendOrChatAction(
    private val isAddFriendTerminalSuggestion: Boolean,
    private val viewModel: DiscoverViewModel,
    private val roomFeed: UserFeedUiModel,
    private val onChatClick: (String, () -> Unit) -> Unit,
    private val feed: UserFeedUiModel
) : () -> Unit {
    override fun invoke() {
        // When the flag is set, onChatClick is never called.
        if (isAddFriendTerminalSuggestion) {
            viewModel.addAddressBook(roomFeed)
        } else {
            // The id comes from feed while the add uses roomFeed, so the two feeds may differ.
            onChatClick(
                feed.userProfile.userID,
                AddAddressBookAction(viewModel, roomFeed)
            )
        }
    }
}
