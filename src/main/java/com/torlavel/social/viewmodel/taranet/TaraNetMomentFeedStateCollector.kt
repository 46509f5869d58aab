/*
 * Forwards each emitted feed UI state to the view model, updating the bottom-tab red dot for its
 * filter before publishing the state.
 */
package com.torlavel.social.viewmodel.taranet

import app.social.model.MomentFeedUiState
import kotlinx.coroutines.flow.FlowCollector

class TaraNetMomentFeedStateCollector(
    private val model: TaraNetMomentFeedViewModel
) : FlowCollector<MomentFeedUiState> {
    
    override suspend fun emit(uiState: MomentFeedUiState) {
        val filter = uiState.filter
        val redDot = uiState.redDot
        model.syncBottomTabRedDot(filter, redDot)
        model.publishObservedRepositoryState(uiState)
    }
}
