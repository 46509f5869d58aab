/*
 * Lazy-list item content that shows an inline retry control whose click calls viewModel.retry for
 * the stored MessageHits page key.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey

private class InlineRetryItem(
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SearchPageKey.MessageHits,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The LazyItemScope receiver goes unused, and each recomposition builds a fresh
        // RetryAction over the same viewModel and pageKey.
        MessageSearchInlineRetry(onClick = RetryAction(viewModel = viewModel, pageKey = pageKey))
    }
}
