/*
 * Builds a lazy-list item that shows MessageSearchInlineRetry. Its click runs a RetrySearchAction,
 * which retries loading the secondary page named by pageKey.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey.SecondaryPageKey

internal class RetryPageItem(
    private val viewModel: ConversationSearchViewModel,
    private val pageKey: SecondaryPageKey
) {
    /**
     * Each read of this property returns a new lambda that captures the same viewModel and
     * pageKey.
     */
    val invoke: @Composable LazyItemScope.() -> Unit
        get() {
            return {
                MessageSearchInlineRetry(onClick = RetrySearchAction(viewModel, pageKey))
            }
        }
}
