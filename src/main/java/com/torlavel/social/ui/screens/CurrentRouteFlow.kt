/*
 * Exposes a MainUiState flow as a flow of its currentRoute values, collecting upstream through
 * CurrentRouteCollector; repeated routes are not filtered.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState

internal class CurrentRouteFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<MainUiState>
) : kotlinx.coroutines.flow.Flow<String?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String?>) {
        upstream.collect(CurrentRouteCollector(collector))
    }
}
