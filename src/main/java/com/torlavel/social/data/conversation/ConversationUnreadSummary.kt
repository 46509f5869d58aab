package com.torlavel.social.data.conversation

/**
 * Defaults describe a conversation with nothing unread.
 */
data class ConversationUnreadSummary(
    val count: Int = 0,
    val hasUnread: Boolean = false,
)
