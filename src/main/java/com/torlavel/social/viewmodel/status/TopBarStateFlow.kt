/*
 * A flow that projects UpdateStatusUiState into top-bar state through TopBarStateCollector; each
 * collect call restarts upstream, and IsContentEditedFlow can narrow the result further.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TopBarStateFlow(
    private val upstream: Flow<UpdateStatusUiState>
) : Flow<UpdateStatusTopBarState> {
    override suspend fun collect(collector: FlowCollector<UpdateStatusTopBarState>) {
        upstream.collect(TopBarStateCollector(collector))
    }
}
