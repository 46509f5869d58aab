package com.torlavel.social.model.message

/**
 * One matched message of a conversation in the message search; the highlight ranges index the
 * plain snippet shown.
 */
data class MessageSearchHit(
    val msgId: String,
    val seq: Long?,
    val snippet: String,
    val senderName: String,
    val createdAtMillis: Long,
    val highlightRanges: List<IntRange>,
)
