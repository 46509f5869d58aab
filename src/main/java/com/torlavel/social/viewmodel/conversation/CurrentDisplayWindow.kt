/*
 * Describes the message range shown for one session: inclusive sequence bounds, a target message
 * and its sequence, and the ordered message ids.
 */
package com.torlavel.social.viewmodel.conversation

data class CurrentDisplayWindow(
    val sessionId: String,
    val lowerInclusiveSeq: Long,
    val upperInclusiveSeq: Long,
    val targetMessageId: String,
    val targetSeq: Long,
    val orderedMessageIds: List<String>,
    val reachesHistoryStart: Boolean,
)
