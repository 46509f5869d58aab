/*
 * Binds a user id to a no-argument callback that asks the discover view model to load more moments
 * for that user.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel

private class LoadMoreMomentsAction(
    private val viewModel: DiscoverViewModel,
    private val userId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMoreMomentsForUser(userId)
    }
}
