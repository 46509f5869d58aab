package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class SearchTextCollector(
    private val searchText: MutableState<String>
) : FlowCollector<String> {
    /**
     * Appends the current time so the stored value changes even when the same text is emitted again.
     */
    override suspend fun emit(value: String) {
        // Equal strings would not change the state, so observers would miss a repeated search.
        searchText.value = value + System.currentTimeMillis()
    }
}
