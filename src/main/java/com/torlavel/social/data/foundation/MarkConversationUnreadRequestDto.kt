package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * Marks one home item, or the item of one session, as unread.
 */
data class MarkConversationUnreadRequestDto(
    @SerializedName("item_id")
    val itemId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
)
