package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import kotlinx.coroutines.flow.FlowCollector

/** Closes an expanded row as soon as LazyColumn starts scrolling. */
internal class ScrollStopSwipeCloser(
    private val swipeState: ConversationRowExpansionController
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false emission, meaning scrolling stopped, does nothing; only the start of a scroll
        // collapses.
        if (value) {
            swipeState.collapseRow()
        }
    }
}
