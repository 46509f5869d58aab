/*
 * Turns the view model's loadFeeds call into a no-argument callback for UI code.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class LoadFeedsAction(
    private val viewModel: DiscoverViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadFeeds()
    }
}
