/*
 * Lists every input that search landing responds to: user actions (start, cancel, dismiss), a
 * session switch, an idle signal, and results from eligibility checks, lane requests and position
 * evaluation. The interface is sealed, so a `when` over these events can cover all cases without
 * an else branch.
 */
package com.torlavel.social.viewmodel.conversation

internal sealed interface SearchLandingEvent {
    object Idle : SearchLandingEvent

    data class SessionChanged(
        val sessionId: String,
    ) : SearchLandingEvent

    data class Start(
        val target: SearchLandingTarget,
    ) : SearchLandingEvent

    data class Cancel(
        val reason: SearchLandingCancelReason,
    ) : SearchLandingEvent

    /**
     * Each event from here through PositionEvaluated carries a Long token. Idle, SessionChanged,
     * Start, Cancel and Dismissed carry none.
     */
    data class LocalEligibilityResolved(
        val token: Long,
        val snapshot: ConversationCandidates2,
    ) : SearchLandingEvent

    data class LaneStarted(
        val token: Long,
        val lane: SearchLandingRequestLane,
    ) : SearchLandingEvent

    /**
     * Window and tailBoundary are nullable, so a completed lane may report neither.
     */
    data class LaneCompleted(
        val token: Long,
        val lane: SearchLandingRequestLane,
        val window: CurrentDisplayWindow?,
        val tailBoundary: SearchLandingTailBoundary?,
        val targetToTailConnected: Boolean,
        val exhausted: Boolean,
    ) : SearchLandingEvent

    data class LaneFailed(
        val token: Long,
        val lane: SearchLandingRequestLane,
        val reason: SearchLandingFailureReason,
        val fatal: Boolean,
        val initialLandingRequired: Boolean,
    ) : SearchLandingEvent

    data class PositionEvaluated(
        val token: Long,
        val commandId: Long,
        val result: SearchLandingPositionResult,
    ) : SearchLandingEvent

    object Dismissed : SearchLandingEvent
}
