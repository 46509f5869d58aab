/*
 * Reduces each keyed LazyListState to a two-element list and keeps the map keys unchanged.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private class ListStatesSaveFunction : (androidx.compose.runtime.saveable.SaverScope, Map<Any, LazyListState>) -> Map<Any, List<Int>> {
    /**
     * Order matters: the restore side reads the index from position 0 and the offset from position
     * 1.
     */
    override fun invoke(scope: androidx.compose.runtime.saveable.SaverScope, original: Map<Any, LazyListState>): Map<Any, List<Int>> =
        original.mapValues { entry ->
            listOf(entry.value.firstVisibleItemIndex, entry.value.firstVisibleItemScrollOffset)
        }
}
