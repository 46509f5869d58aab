/*
 * Scrolls a lazy list forever in 250-pixel steps at a constant linear speed, jumping back one copy
 * of the items so the scrolling looks endless.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

internal suspend fun marqueeScroll(listState: LazyListState, scrollDurationMillis: Int, items: List<ShowcaseCardData>) {
    val itemWidth = 250f
    listState.animateScrollBy(itemWidth, tween(scrollDurationMillis, 0, LinearEasing))
    while (true) {
        // Jump back to the middle copy once past two copies so the loop stays seamless
        if (listState.firstVisibleItemIndex >= items.size * 2) {
            // With 5 items, reaching index 10 moves to index 5 at the same pixel offset, so the
            // visible cards look unchanged.
            listState.scrollToItem(items.size, listState.firstVisibleItemScrollOffset)
        }
        listState.animateScrollBy(itemWidth, tween(scrollDurationMillis, 0, LinearEasing))
    }
}
