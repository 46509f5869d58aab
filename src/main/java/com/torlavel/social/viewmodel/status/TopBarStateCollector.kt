/*
 * Builds an UpdateStatusTopBarState from each upstream UpdateStatusUiState, copying the posting
 * flag and the draft's post-button and content-edited flags, then emits it downstream.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.FlowCollector

class TopBarStateCollector<T>(
    private val downstream: FlowCollector<UpdateStatusTopBarState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as UpdateStatusUiState
        downstream.emit(
            UpdateStatusTopBarState(
                isPosting = state.isPosting,
                isPostButtonEnabled = state.draft.isPostButtonEnabled,
                isContentEdited = state.draft.isContentEdited
            )
        )
    }
}
