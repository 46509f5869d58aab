package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Unread summary of a box entry on the home list.
 */
data class ConversationUnreadState(
    @SerializedName("unread_count")
    val unreadCount: Int = 0,
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
    @SerializedName("last_message")
    val lastMessage: MessagePreview? = null
)
