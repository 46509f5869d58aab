/*
 * Reads the list's first visible item index and that item's pixel scroll offset as a pair, e.g.
 * (3, 40).
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListState

internal class ListScrollPositionSupplier(private val listState: LazyListState) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> {
        return listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
    }
}
