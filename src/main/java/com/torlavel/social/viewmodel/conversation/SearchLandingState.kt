/*
 * Immutable snapshot of a search-landing flow: its phase, target, per-lane request states, display
 * window, tail link, and any failure or cancel reason. The defaults describe a fresh idle state
 * with every lane starting Idle, and Idle holds one shared instance of those defaults.
 */
package com.torlavel.social.viewmodel.conversation

internal data class SearchLandingState(
    val phase: SearchLandingPhase = SearchLandingPhase.Idle,
    val token: Long = 0L,
    val target: SearchLandingTarget? = null,
    val viewportOwner: SearchLandingViewportOwner = SearchLandingViewportOwner.SearchLanding,
    val contentVisible: Boolean = false,
    val lanes: Map<SearchLandingRequestLane, SearchLandingLaneState> =
        SearchLandingRequestLane.values().associateWith { SearchLandingLaneState.Idle },
    val currentDisplayWindow: CurrentDisplayWindow? = null,
    val tailBoundary: SearchLandingTailBoundary? = null,
    val targetToTailConnected: Boolean = false,
    val commandId: Long? = null,
    val positionIntent: SearchLandingPositionIntent? = null,
    val failureReason: SearchLandingFailureReason? = null,
    val cancelReason: SearchLandingCancelReason? = null
) {
    // True for every phase except Idle, Finished and Cancelled, so the flow counts as active until
    // it ends or resets.
    val isActive: Boolean
        get() = phase != SearchLandingPhase.Idle &&
            phase != SearchLandingPhase.Finished &&
            phase != SearchLandingPhase.Cancelled

    companion object {
        val Idle: SearchLandingState = SearchLandingState()
    }
}
