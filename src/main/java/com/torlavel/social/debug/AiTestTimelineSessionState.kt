/*
 * Tracks one timeline session's name, next sequence number and per-event counts.
 */
package com.torlavel.social.debug

data class AiTestTimelineSessionState(
    val session: String,
    val nextSequence: Long,
    val eventCounts: Map<String, Int> = emptyMap(),
)
