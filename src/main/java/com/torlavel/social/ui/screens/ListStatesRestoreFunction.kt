/*
 * Rebuilds a mutable map of LazyListState from saved data, where each value is a list holding the
 * first visible index and the scroll offset.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private class ListStatesRestoreFunction : (Any) -> MutableMap<Any, LazyListState> {
    override fun invoke(value: Any): MutableMap<Any, LazyListState> {
        @Suppress("UNCHECKED_CAST")
        val restored = value as Map<Any, List<Number>>
        // Values are typed as Number, not Int, so toInt accepts any boxed numeric type.
        return restored.mapValues { entry ->
            LazyListState(
                firstVisibleItemIndex = entry.value[0].toInt(),
                firstVisibleItemScrollOffset = entry.value[1].toInt(),
            )
        }.toMutableMap()
    }
}
