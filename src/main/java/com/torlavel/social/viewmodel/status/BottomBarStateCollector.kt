/*
 * Maps each upstream UpdateStatusUiState to an UpdateStatusBottomBarState holding the loading
 * flag, the state options and the draft's selected state, then emits it downstream.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.FlowCollector

class BottomBarStateCollector<T>(
    private val downstream: FlowCollector<UpdateStatusBottomBarState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values that are not UpdateStatusUiState throw ClassCastException here.
        val state = value as UpdateStatusUiState
        downstream.emit(
            UpdateStatusBottomBarState(
                isLoading = state.isLoading,
                stateOptions = state.stateOptions,
                selectedState = state.draft.selectedState
            )
        )
    }
}
