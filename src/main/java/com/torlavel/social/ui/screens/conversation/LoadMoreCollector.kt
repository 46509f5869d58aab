package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.conversation.ConversationBoxState
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Requests the next page when the list nears its end and the box state allows loading more.
 */
class LoadMoreCollector(
    private val viewModel: ConversationBoxViewModel,
    private val boxState: State<ConversationBoxState>
) : FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(
        value: Pair<Int, Boolean>
    ) {
        val shouldPrefetch = value.second
        // State is read at emit time, not when the pair was produced.
        val state = boxState.value
        // Every guard must hold: more pages exist, no load of either kind is running, and no
        // earlier load-more error is pending, so one trigger requests at most one page.
        if (shouldPrefetch && state.hasMore && !state.isLoading && !state.isLoadingMore && state.loadMoreErrorMessage == null) {
            viewModel.loadNextPage()
        }
    }
}
