/*
 * Immutable recall demo state: current phase plus completed entries.
 */
package com.torlavel.social.ui.screens.conversation.recall

internal data class RecallDemoSnapshot(
    val phase: RecallPhase = RecallPhase.Idle,
    val completed: Set<Any> = emptySet(),
)
