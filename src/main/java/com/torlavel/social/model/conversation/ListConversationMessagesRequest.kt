/*
 * Request body for paging one session's messages; Gson maps each field to its snake_case JSON key.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Only sessionId is required; anchor, direction, limit and includeAnchor default to null.
 */
data class ListConversationMessagesRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("anchor_seq") val anchorSeq: Long? = null,
    @SerializedName("direction") val direction: ConversationMessagePageDirection? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("include_anchor") val includeAnchor: Boolean? = null,
)
