package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each main UI state emission to its route snapshot.
internal class RouteSnapshotFlow(
    private val upstream: Flow<MainUiState>,
) : Flow<DiscoverMainRouteState> {
    /**
     * Cold flow: each collect starts a fresh upstream collection, so nothing is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<DiscoverMainRouteState>) {
        upstream.collect(RouteSnapshotCollector(collector))
    }
}
