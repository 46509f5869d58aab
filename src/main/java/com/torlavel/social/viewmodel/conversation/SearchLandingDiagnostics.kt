/*
 * Turns search-landing states, events and effects into one-line text for logs, and into short
 * labelled entries for a timeline recorder. Session and message ids pass through
 * searchLandingShortId, so log lines carry hashes instead of raw ids. recordSearchLandingTimeline
 * receives the event, the state before it and the resulting transition. It writes the event's
 * outcome first, then one entry per effect, then a possible hidden-content entry. logAtLevel
 * forwards only WARN and above to AppLogger, and isTransientError searches a cause chain for a
 * fixed set of service error codes.
 */
package com.torlavel.social.viewmodel.conversation

import android.util.Log
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.exception.ServiceException
import logging.AppLogger
import java.security.MessageDigest

internal const val SEARCH_LANDING_DIAGNOSTIC_TAG = "W2SearchLanding"

/**
 * Only the two ids are hashed; seq is printed as is.
 */
internal fun SearchLandingTarget.describeTarget(): String =
    "session=${sessionId.searchLandingShortId()} message=${messageId.searchLandingShortId()} seq=$seq"

/**
 * With no display window both bounds print as null, giving window=null..null. A missing target
 * prints target={null}.
 */
internal fun SearchLandingState.describeState(): String =
    "phase=$phase token=$token active=$isActive visible=$contentVisible owner=$viewportOwner " +
        "target={${target?.describeTarget() ?: "null"}} lanes=$lanes " +
        "window=${currentDisplayWindow?.lowerInclusiveSeq}..${currentDisplayWindow?.upperInclusiveSeq} " +
        "command=$commandId intent=$positionIntent failure=$failureReason cancel=$cancelReason"

/**
 * These names are also the lane values written to the timeline, where lane results append _ready,
 * _exhausted or _failed.
 */
internal fun SearchLandingRequestLane.laneName(): String =
    when (this) {
        SearchLandingRequestLane.TargetOlder -> "target_older"
        SearchLandingRequestLane.TargetNewer -> "target_newer"
        SearchLandingRequestLane.Latest -> "latest"
    }

/**
 * Each line starts with the event name followed by key=value pairs. Dismissed and Idle are the
 * exceptions.
 */
internal fun SearchLandingEvent.describeEvent(): String {
    return when (this) {
        is SearchLandingEvent.Start -> "Start target={${target.describeTarget()}}"
        is SearchLandingEvent.LocalEligibilityResolved ->
            "LocalEligibilityResolved token=$token snapshot=${snapshot::class.java.simpleName}"
        is SearchLandingEvent.LaneStarted -> "LaneStarted token=$token lane=$lane"
        is SearchLandingEvent.LaneCompleted -> "LaneCompleted token=$token lane=$lane exhausted=$exhausted connected=$targetToTailConnected"
        is SearchLandingEvent.LaneFailed -> "LaneFailed token=$token lane=$lane reason=$reason fatal=$fatal initialRequired=$initialLandingRequired"
        is SearchLandingEvent.PositionEvaluated -> "PositionEvaluated token=$token command=$commandId result=$result"
        // Dismissed is logged as UserDragged, so log searches must use that label.
        SearchLandingEvent.Dismissed -> "UserDragged"
        // Idle is logged as EnterLatestMode.
        SearchLandingEvent.Idle -> "EnterLatestMode"
        is SearchLandingEvent.Cancel -> "Cancel reason=$reason"
        is SearchLandingEvent.SessionChanged -> "SessionChanged session=${sessionId.searchLandingShortId()}"
    }
}

/**
 * Effects are matched as SearchLandingAction subtypes. Unlike describeState, PositionHidden reads
 * its window bounds without null checks.
 */
internal fun SearchLandingEffect.describeEffect(): String =
    when (this) {
        is SearchLandingAction.ResolveLocalEligibility ->
            "ResolveLocalEligibility token=$token target={${target.describeTarget()}}"
        is SearchLandingAction.StartLane -> "StartLane token=$token lane=$lane"
        is SearchLandingAction.PositionHidden ->
            "PositionHidden token=$token command=$commandId intent=$intent " +
                "window=${window.lowerInclusiveSeq}..${window.upperInclusiveSeq}"
        is SearchLandingAction.RevealContent -> "RevealContent token=$token"
        is SearchLandingAction.ReportFailure -> "ReportFailure token=$token reason=$reason close=$closePage"
        is SearchLandingAction.ScrollLatest -> "ScrollLatest token=$token"
        is SearchLandingAction.ReleaseOwnership -> "ReleaseOwnership token=$token"
    }

/**
 * The recorder defaults to the AiTestTimelineRecorder object, and another recorder can be passed
 * in. Every entry uses the category conversation_search_landing, followed by a key and a value.
 */
internal fun recordSearchLandingTimeline(
    event: SearchLandingEvent,
    previousState: SearchLandingState,
    transition: SearchLandingTransition,
    recorder: AiTestTimelineRecorder = AiTestTimelineRecorder,
) {
    // A transition that changes nothing and emits no effects is not recorded.
    if (transition.state == previousState && transition.effects.isEmpty()) return
    // Remembers the event kind for the final BlankLoading check, which runs after all effect
    // entries are written.
    val eligibilityResolved = event is SearchLandingEvent.LocalEligibilityResolved
    when (event) {
        is SearchLandingEvent.LocalEligibilityResolved -> {
            // The when is exhaustive: CandidateWindow records candidate and Empty records
            // needs_remote. A new snapshot kind must be mapped here.
            val outcome =
                when (event.snapshot) {
                    is ConversationCandidates2.CandidateWindow -> "candidate"
                    ConversationCandidates2.Empty -> "needs_remote"
                }
            recorder.record("conversation_search_landing", "local_eligibility", outcome)
        }
        is SearchLandingEvent.LaneCompleted ->
            recorder.record(
                "conversation_search_landing",
                "lane_result",
                event.lane.laneName() + (if (event.exhausted) "_exhausted" else "_ready"),
            )
        is SearchLandingEvent.LaneFailed ->
            recorder.record("conversation_search_landing", "lane_result", event.lane.laneName() + "_failed")
        else -> Unit
    }
    // Effects are recorded in the order the transition lists them. For example,
    // StartLane(TargetOlder) followed by StartLane(Latest) writes lane_request target_older, then
    // lane_request latest.
    for (effect in transition.effects) {
        when (effect) {
            is SearchLandingAction.StartLane ->
                recorder.record("conversation_search_landing", "lane_request", effect.lane.laneName())
            is SearchLandingAction.PositionHidden ->
                recorder.record("conversation_search_landing", "content", "hidden")
            is SearchLandingAction.RevealContent ->
                recorder.record("conversation_search_landing", "content", "revealed")
            is SearchLandingAction.ScrollLatest ->
                recorder.record("conversation_search_landing", "viewport", "latest")
            is SearchLandingAction.ReportFailure -> {
                // Each failure reason becomes a snake_case label, for example MessageUnavailable
                // becomes message_unavailable.
                val failure =
                    when (effect.reason) {
                        SearchLandingFailureReason.InvalidTarget -> "invalid_target"
                        SearchLandingFailureReason.RequestFailed -> "request_failed"
                        SearchLandingFailureReason.ProtocolError -> "protocol_error"
                        SearchLandingFailureReason.MessageUnavailable -> "message_unavailable"
                        SearchLandingFailureReason.PositionFailed -> "position_failed"
                    }
                recorder.record("conversation_search_landing", "failure", failure)
            }
            is SearchLandingAction.ResolveLocalEligibility,
            is SearchLandingAction.ReleaseOwnership,
            -> Unit
        }
    }
    // Resolving eligibility into BlankLoading adds content=hidden even without a PositionHidden
    // effect. If that effect is also present, the hidden entry appears twice.
    if (eligibilityResolved && transition.state.phase == SearchLandingPhase.BlankLoading) {
        recorder.record("conversation_search_landing", "content", "hidden")
    }
}

internal fun logAtLevel(
    level: Int,
    surface: String,
    message: String,
) {
    // Android's VERBOSE, DEBUG and INFO constants (2, 3, 4) are below WARN (5), so those calls
    // return here. WARN, ERROR and ASSERT reach AppLogger.
    if (level < Log.WARN) return
    AppLogger.log(
        tag = SEARCH_LANDING_DIAGNOSTIC_TAG,
        message = "surface=$surface $message",
        logLevel = level,
    )
}

// Raw ids are never logged; only the SHA-256 hex of the trimmed value.
internal fun String?.searchLandingShortId(): String {
    // A null id gives "null" and a blank id gives "blank", so these cases stay distinct from real
    // hashes.
    val raw = this ?: return "null"
    val normalized = raw.trim()
    if (normalized.isBlank()) return "blank"
    // Trimming first makes " abc " and "abc" hash the same. The 32-byte SHA-256 digest becomes 64
    // lowercase hex characters.
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(normalized.toByteArray(Charsets.UTF_8))
    // %02x formats each Byte as unsigned with a leading zero, so every byte contributes exactly
    // two characters.
    return digest.joinToString(separator = "") { byte ->
        "%02x".format(byte)
    }
}

/**
 * isTransientError compares these codes for an exact match against ServiceException.code.
 */
internal val transientErrorCodes = setOf(10002, 10005, 10006)

/**
 * Walks this throwable and then each cause, returning true at the first ServiceException whose
 * code is listed. For example, an exception caused by a ServiceException with code 10005 is
 * transient.
 */
internal fun Throwable.isTransientError(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        if (current is ServiceException && current.code in transientErrorCodes) return true
        current = current.cause
    }
    return false
}
