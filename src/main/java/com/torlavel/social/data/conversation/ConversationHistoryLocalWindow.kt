/*
 * Immutable message window: a session, inclusive seq bounds on both ends, a target id and seq,
 * ordered message ids, and a history-start flag.
 */
package com.torlavel.social.data.conversation

data class ConversationHistoryLocalWindow(
    val sessionId: String,
    val lowerInclusiveSeq: Long,
    val upperInclusiveSeq: Long,
    val targetMessageId: String,
    val targetSeq: Long,
    val orderedMessageIds: List<String>,
    val reachesHistoryStart: Boolean,
)
