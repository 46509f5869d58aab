/*
 * Wraps a route-snapshot collector so it accepts MainUiState, converting each emission with
 * toRouteSnapshot and passing it on in order.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState
import kotlinx.coroutines.flow.FlowCollector

internal class RouteSnapshotCollector(
    private val downstream: FlowCollector<DiscoverMainRouteState>,
) : FlowCollector<MainUiState> {
    override suspend fun emit(value: MainUiState) {
        downstream.emit(value.toRouteSnapshot())
    }
}
