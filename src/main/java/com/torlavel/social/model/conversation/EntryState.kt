package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Both fields default, so an absent entry reads as zero unread and no badge.
 */
data class EntryState(
    @u3007Ooo("unread_count")
    val unreadCount: Int = 0,
    @u3007Ooo("has_unread")
    val hasUnread: Boolean = false,
)
