/*
 * Holds immutable search-landing state; by default it is inactive, with token 0, Idle phase,
 * visible content, no message ids, no paging either way, and no scroll command, failure or cancel
 * reason.
 */
package com.torlavel.social.viewmodel.conversation

data class SearchLandingUiState(
    val isActive: Boolean = false,
    val token: Long = 0L,
    val phase: SearchLandingPhase = SearchLandingPhase.Idle,
    val contentVisible: Boolean = true,
    val displayMessageIds: List<String> = emptyList(),
    val canLoadOlder: Boolean = false,
    val canLoadNewer: Boolean = false,
    val scrollCommand: SearchLandingScrollCommand? = null,
    val failureReason: SearchLandingFailureReason? = null,
    val cancelReason: SearchLandingCancelReason? = null,
)
