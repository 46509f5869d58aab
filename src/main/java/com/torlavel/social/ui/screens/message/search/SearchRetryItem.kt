/*
 * Lazy list item that shows the inline message-search retry control and runs onRetry when it is
 * clicked.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SearchRetryItem(
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MessageSearchInlineRetry(onClick = onRetry)
    }
}
