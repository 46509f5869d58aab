/*
 * Smoothly scrolls the list to index 0, suspending until the animation ends.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopAction(
    private val listState: LazyListState
) : suspend () -> Unit {
    override suspend fun invoke() {
        listState.animateScrollToItem(0)
    }
}
