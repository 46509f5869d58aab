/*
 * Sends the expandedDispatchMomentId of each incoming feed state to the downstream collector, one
 * for one, with nulls passed through and no filtering or deduplication.
 */
package com.torlavel.social.ui.screens.taranet

import kotlinx.coroutines.flow.FlowCollector
import app.social.model.MomentFeedUiState

internal class ExpandedDispatchMapCollector<T>(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<T> where T : MomentFeedUiState {
    override suspend fun emit(value: T) {
        downstream.emit(value.expandedDispatchMomentId)
    }
}
