/*
 * A cold flow that maps each speech-recognition state from upstream to whether its phase is
 * CONNECTING, and leaves the mapping to SpecialInlinedMap1Collector.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.AsrUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecialInlinedMap1(private val upstream: Flow<AsrUiState>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(SpecialInlinedMap1Collector<AsrUiState>(collector))
    }
}
