package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListState

/**
 * Reports whether the list is currently scrolling.
 */
private class ScrollInProgressLambda(
        private val listState: LazyListState
) : () -> Boolean {
    /**
     * Read on each call, so a snapshot flow built on it sees every change in scroll state.
     */
    override fun invoke(): Boolean = listState.isScrollInProgress
}
