/*
 * Immutable UI snapshot: phase starts IDLE, sessionId 0, no error.
 */
package com.torlavel.social.manager

data class AsrUiState(
    val phase: AsrPhase = AsrPhase.IDLE,
    val sessionId: Long = 0L,
    val error: AsrError? = null,
)
