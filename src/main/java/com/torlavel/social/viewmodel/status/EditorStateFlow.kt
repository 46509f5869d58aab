/*
 * A flow that projects UpdateStatusUiState into editor state; each collect call subscribes to
 * upstream afresh, wrapping the collector in an EditorStateCollector.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditorStateFlow(
    private val upstream: Flow<UpdateStatusUiState>
) : Flow<UpdateStatusEditorState> {
    override suspend fun collect(collector: FlowCollector<UpdateStatusEditorState>) {
        upstream.collect(EditorStateCollector(collector))
    }
}
