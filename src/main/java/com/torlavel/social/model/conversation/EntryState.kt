package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Both fields default, so an absent entry reads as zero unread and no badge.
 */
data class EntryState(
    @SerializedName("unread_count")
    val unreadCount: Int = 0,
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
)
