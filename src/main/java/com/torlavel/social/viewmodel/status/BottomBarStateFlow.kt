/*
 * A flow that projects UpdateStatusUiState into bottom-bar state; every collect call starts a
 * fresh upstream collection through BottomBarStateCollector.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomBarStateFlow(
    private val upstream: Flow<UpdateStatusUiState>
) : Flow<UpdateStatusBottomBarState> {
    override suspend fun collect(collector: FlowCollector<UpdateStatusBottomBarState>) {
        upstream.collect(BottomBarStateCollector(collector))
    }
}
