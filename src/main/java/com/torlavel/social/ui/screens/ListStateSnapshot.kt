package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

/** Lambda that builds a snapshot of the current list scroll state and layout info. */
private class ListStateSnapshot(
    private val listState: LazyListState,
) : () -> Triple<Int, Int, List<LazyListItemInfo>> {
    /**
     * Index, offset and visible items are read in one call so the collector compares values from
     * the same moment.
     */
    override fun invoke(): Triple<Int, Int, List<LazyListItemInfo>> =
        Triple(
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset,
            listState.layoutInfo.visibleItemsInfo,
        )
}
