package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * 收件箱状态
 */
data class ConversationInboxState(
    @u3007Ooo("read_seq")
    val readSeq: Long? = null,

    @u3007Ooo("unread_count")
    val unreadCount: Int? = null,

    @u3007Ooo("has_unread")
    val hasUnread: Boolean? = null,

    @u3007Ooo("marked_unread")
    val markedUnread: Boolean? = null,

    @u3007Ooo("user_msg_count")
    val userMsgCount: Int? = null
)
