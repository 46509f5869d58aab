package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal class ConversationMessageListPaginationGateCheck(
    private val paginationUserDragGateKey: Long?,
    private val hasUserDraggedForPaginationState: MutableState<Boolean>,
    private val listState: LazyListState,
) : () -> Boolean {
    // True when pagination is allowed and the last visible item is
    // within 5 items of the end of the list.
    override fun invoke(): Boolean {
        // With no gate key, pagination is open at once; otherwise it waits for a user drag.
        val gateOpen = paginationUserDragGateKey == null ||
                hasUserDraggedForPaginationState.value
        val total = listState.layoutInfo.totalItemsCount
        // With no visible items this is -1, which never meets a non-negative bound.
        val visibleIdx = listState.layoutInfo.visibleItemsInfo.maxOfOrNull { it.index } ?: -1
        val threshold = 5
        // For 20 items, this needs the last visible index to be at least 15; an empty list always
        // yields false.
        return gateOpen && total > 0 && visibleIdx >= total - threshold
    }
}
