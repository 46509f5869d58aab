package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * sessionLastSeq is the session's last sequence number, separate from the messages in this page.
 */
data class ConversationMessagePage(
    @SerializedName("messages")
    val messages: List<ConversationMessage>,
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("session_last_seq")
    val sessionLastSeq: Long,
)
