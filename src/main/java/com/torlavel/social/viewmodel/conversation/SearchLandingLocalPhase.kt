/*
 * Adjusts the search-landing UI state for drawing only, leaving the view model's own state
 * unchanged.
 */
package com.torlavel.social.viewmodel.conversation

/**
 * The landing state to draw: while a search landing was requested but the view model has not
 * started it yet (still Idle), it is shown as active and resolving locally, so the first frame
 * already holds the landing instead of showing the latest messages.
 */
fun SearchLandingUiState.withResolvingLocalPhase(isSearchLandingRequested: Boolean): SearchLandingUiState =
    if (isSearchLandingRequested && phase == SearchLandingPhase.Idle) {
        // Only Idle is promoted; any later phase passes through untouched.
        copy(isActive = true, phase = SearchLandingPhase.ResolvingLocal)
    } else {
        this
    }
