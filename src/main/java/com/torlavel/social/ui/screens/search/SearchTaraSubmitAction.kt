package com.torlavel.social.ui.screens.search

import com.torlavel.social.viewmodel.search.SearchTaraViewModel

/**
 * Starts a search on the view model when the submit button is clicked.
 */
internal class SearchTaraSubmitAction(
    private val viewModel: SearchTaraViewModel
) : () -> Unit {
    /**
     * Same call as the search action: submitting and searching run the same view-model path.
     */
    override fun invoke() = viewModel.searchTara()
}
