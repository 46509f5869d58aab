/*
 * Packages the view model's addAddressBook call for one feed as a no-argument callback that other
 * actions hand on as a deferred step.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal class AddAddressBookAction(
    private val viewModel: DiscoverViewModel,
    private val roomFeed: UserFeedUiModel
) : () -> Unit {
    override fun invoke() {
        viewModel.addAddressBook(roomFeed)
    }
}
