/*
 * A no-argument click handler that asks the search view model to retry only the secondary page
 * identified by pageKey.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey.SecondaryPageKey

internal class RetrySearchAction(
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SecondaryPageKey
) : () -> Unit {
    override fun invoke() {
        viewModel.retry(pageKey)
    }
}
