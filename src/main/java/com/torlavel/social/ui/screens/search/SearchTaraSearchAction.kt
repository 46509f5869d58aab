package com.torlavel.social.ui.screens.search

import com.torlavel.social.viewmodel.search.SearchTaraViewModel

/**
 * Starts a search on the view model.
 */
internal class SearchTaraSearchAction(
    private val viewModel: SearchTaraViewModel
) : () -> Unit {
    /**
     * Each call starts a search; repeated taps are not debounced here.
     */
    override fun invoke() = viewModel.searchTara()
}
