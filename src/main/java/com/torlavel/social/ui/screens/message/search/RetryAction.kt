/*
 * Click handler that asks the conversation search viewModel to retry loading the given MessageHits
 * page.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey

internal class RetryAction(
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SearchPageKey.MessageHits,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry(pageKey)
    }
}
