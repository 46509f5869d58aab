/*
 * Immutable parameters for one history page request; both anchor fields are nullable, and
 * requestScope defaults to null, so callers may omit it.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePageDirection

data class ConversationHistoryPageRequestContext(
    val sessionId: String,
    val direction: ConversationMessagePageDirection,
    val anchorSeq: Long?,
    val anchorMessageId: String?,
    val includeAnchor: Boolean,
    val limit: Int,
    val source: ConversationHistoryPageSource,
    val requestScope: Long? = null,
)
