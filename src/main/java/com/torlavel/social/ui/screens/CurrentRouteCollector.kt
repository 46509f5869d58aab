/*
 * Forwards the currentRoute of each upstream value, cast to MainUiState, to the wrapped collector;
 * other types fail the cast.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState

internal class CurrentRouteCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<String?>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((value as MainUiState).currentRoute)
    }
}
