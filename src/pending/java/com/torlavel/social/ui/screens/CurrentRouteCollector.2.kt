package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState

/** Collector that maps [MainUiState] to its current route. */
private class CurrentRouteCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<String>,
) : kotlinx.coroutines.flow.FlowCollector<MainUiState> {
    /**
     * Forwards only the route string; whether repeats are filtered depends on the downstream
     * collector.
     */
    override suspend fun emit(value: MainUiState) {
        downstream.emit(value.currentRoute)
    }
}
