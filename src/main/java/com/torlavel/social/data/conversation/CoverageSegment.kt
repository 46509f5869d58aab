/*
 * An inclusive range of message sequence numbers for one session, flagged when it reaches the
 * start of history.
 */
package com.torlavel.social.data.conversation

data class CoverageSegment(
    val segmentId: String,
    val sessionId: String,
    val lowerInclusiveSeq: Long,
    val upperInclusiveSeq: Long,
    val reachesHistoryStart: Boolean
)
