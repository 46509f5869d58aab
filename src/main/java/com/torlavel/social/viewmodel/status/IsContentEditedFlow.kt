/*
 * A Boolean flow derived from a top-bar state flow; nothing is deduplicated here, so repeated
 * equal flags are all emitted again.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsContentEditedFlow(
    private val upstream: Flow<UpdateStatusTopBarState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsContentEditedCollector(collector))
    }
}
