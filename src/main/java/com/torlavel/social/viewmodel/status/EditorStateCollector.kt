/*
 * Maps each upstream UpdateStatusUiState to an UpdateStatusEditorState carrying only the draft and
 * the posting flag, and emits it downstream, suspending until downstream returns.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.FlowCollector

class EditorStateCollector<T>(
    private val downstream: FlowCollector<UpdateStatusEditorState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as UpdateStatusUiState
        downstream.emit(
            UpdateStatusEditorState(
                draft = state.draft,
                isPosting = state.isPosting
            )
        )
    }
}
