/*
 * Row data with ids, title, optional preview and avatar, and unread state; openByInboxItemId
 * defaults to false.
 */
package com.torlavel.social.viewmodel.conversation

internal data class LegacyConversationRow(
    val legacyItemId: String,
    val sessionId: String?,
    val title: String,
    val previewText: String?,
    val avatarUrl: String?,
    val unreadCount: Int,
    val hasUnreadDot: Boolean,
    val openByInboxItemId: Boolean = false,
)
