package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class SearchTextCollector(
    private val searchText: MutableState<String>
) : FlowCollector<String> {
    /**
     * Stores the emitted text as the current search text.
     */
    override suspend fun emit(value: String) {
        // Equal strings would not change the state, so observers would miss a repeated search.
        searchText.value = value
    }
}
