package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * sessionLastSeq is the session's last sequence number, separate from the messages in this page.
 */
data class ConversationMessagePage(
    @u3007Ooo("messages")
    val messages: List<ConversationMessage>,
    @u3007Ooo("has_more")
    val hasMore: Boolean,
    @u3007Ooo("session_last_seq")
    val sessionLastSeq: Long,
)
