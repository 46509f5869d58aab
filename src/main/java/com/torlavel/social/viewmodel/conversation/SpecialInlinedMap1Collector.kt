/*
 * Turns each incoming recognition state into a CONNECTING check for the wrapped collector.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.AsrPhase
import com.torlavel.social.manager.AsrUiState
import kotlinx.coroutines.flow.FlowCollector

// Forwards whether the speech recognizer is still connecting.
class SpecialInlinedMap1Collector<T>(private val collector: FlowCollector<Boolean?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast requires T to be AsrUiState, and any other value throws ClassCastException.
        collector.emit((value as AsrUiState).phase == AsrPhase.CONNECTING)
    }
}
