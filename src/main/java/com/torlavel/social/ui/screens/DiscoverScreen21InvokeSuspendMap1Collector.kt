/*
 * Forwards only the currentRoute of each state downstream. It emits every time, even when the
 * route is null or unchanged from the previous state.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState
import kotlinx.coroutines.flow.FlowCollector

class DiscoverScreen21InvokeSuspendMap1Collector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<MainUiState> {
    override suspend fun emit(value: MainUiState) {
        downstream.emit(value.currentRoute)
    }
}
