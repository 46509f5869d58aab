/*
 * Gson-mapped conversation inbox state: read sequence, unread count, the unread and marked-unread
 * flags, and user message count. Every field is nullable and defaults to null.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationInboxStateDto(
    @SerializedName("read_seq")
    val readSeq: Long? = null,
    @SerializedName("unread_count")
    val unreadCount: Int? = null,
    @SerializedName("has_unread")
    val hasUnread: Boolean? = null,
    @SerializedName("marked_unread")
    val markedUnread: Boolean? = null,
    @SerializedName("user_msg_count")
    val userMsgCount: Int? = null,
)
