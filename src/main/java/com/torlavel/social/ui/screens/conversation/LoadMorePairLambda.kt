package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListState

/**
 * Pairs the total item count with whether the last visible item is within two items of the end.
 */
private class LoadMorePairLambda(private val listState: LazyListState) : () -> Pair<Int, Boolean> {
    override fun invoke(): Pair<Int, Boolean> {
        val totalItems = listState.layoutInfo.totalItemsCount
        // With no items there is nothing to prefetch, so the index is left null.
        val lastVisibleIndex = if (totalItems <= 0) null
        else listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        // Example: 20 items, last visible index 18 gives 18 >= 18, true; index 17 gives false.
        val shouldPrefetch = lastVisibleIndex != null && lastVisibleIndex >= totalItems - 2
        return totalItems to shouldPrefetch
    }
}
