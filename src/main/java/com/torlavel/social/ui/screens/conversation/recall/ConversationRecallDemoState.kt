/*
 * Keeps the recall demo snapshot in a private flow, exposed read-only through state; resetPhase is
 * the only shown writer.
 */
package com.torlavel.social.ui.screens.conversation.recall

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ConversationRecallDemoState {
    /**
     * Starts at Idle with nothing completed.
     */
    private val _state: MutableStateFlow<RecallDemoSnapshot> = MutableStateFlow(RecallDemoSnapshot())

    internal val state: StateFlow<RecallDemoSnapshot> = _state.asStateFlow()

    internal fun resetPhase(host: Any) {
        if (host == null) {
            return
        }
        val snapshot = _state.value
        // Returns phase to Idle while carrying the completed set over unchanged.
        _state.value = snapshot.copy(phase = RecallPhase.Idle, completed = snapshot.completed)
    }

    internal data class Binding(
        val host: Any,
        val identity: RecallDemoIdentity?,
        val sessionId: String,
        val enabled: Boolean,
    )
}
