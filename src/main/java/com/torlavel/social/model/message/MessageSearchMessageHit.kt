/*
 * Holds one message matched by a search, with snippet, sender, time and highlight ranges; the
 * secondary constructor and the plainText and sendTimeMs aliases map onto snippet and
 * createTimeMs.
 */
package com.torlavel.social.model.message

import kotlin.ranges.IntRange

data class MessageSearchMessageHit(
    val msgId: String,
    val seq: Long?,
    val snippet: String,
    val senderName: String,
    val createTimeMs: Long,
    val highlightRanges: List<IntRange>,
) {
    constructor(
        msgId: String,
        seq: Long?,
        plainText: String,
        createTimeMs: Long,
        highlightRanges: List<IntRange>,
    ) : this(msgId, seq, plainText, "", createTimeMs, highlightRanges)

    val sendTimeMs: Long
        get() = createTimeMs

    val plainText: String
        get() = snippet
}
