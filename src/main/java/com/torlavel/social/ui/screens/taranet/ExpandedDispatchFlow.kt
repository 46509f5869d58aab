/*
 * Turns a stream of feed UI states into a stream of their expandedDispatchMomentId values by
 * wrapping each downstream collector in ExpandedDispatchMapCollector.
 */
package com.torlavel.social.ui.screens.taranet

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.MomentFeedUiState

internal class ExpandedDispatchFlow<T>(
    private val upstream: Flow<T>,
) : Flow<String?> where T : MomentFeedUiState {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(ExpandedDispatchMapCollector(collector))
    }
}
