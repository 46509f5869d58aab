package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 收件箱状态
 */
data class ConversationInboxState(
    @SerializedName("read_seq")
    val readSeq: Long? = null,

    @SerializedName("unread_count")
    val unreadCount: Int? = null,

    @SerializedName("has_unread")
    val hasUnread: Boolean? = null,

    @SerializedName("marked_unread")
    val markedUnread: Boolean? = null,

    @SerializedName("user_msg_count")
    val userMsgCount: Int? = null
)
