package com.torlavel.social.model.conversation

/**
 * What a home row shows of an inbox item: its title, avatars, preview and time from the display
 * data, and the unread badge from the chat state (or, for rows without a session, the entry state).
 * A positive unread count gives a number badge, an unread flag without a count gives a dot.
 */
fun ConversationListItem.toInboxSummary(): ConversationListDisplayRow {
    val unreadCount = chatState?.unreadCount ?: entryState?.unreadCount ?: 0
    val hasUnread = chatState?.hasUnread ?: entryState?.hasUnread ?: false
    return ConversationListDisplayRow(
        itemId = inbox.itemId,
        sessionId = chatState?.sessionId?.takeIf { it.isNotBlank() },
        title = display.title,
        avatarUrl = display.avatarUrl,
        avatarUrls = display.avatarUrls,
        previewText = display.previewText,
        timestampMs = display.timestampMs ?: display.previewTimeMs,
        unreadDisplay = when {
            unreadCount > 0 -> ConversationBadge.UnreadBadge.CountBadge(unreadCount)
            hasUnread || chatState?.markedUnread == true -> ConversationBadge.UnreadBadge.DotBadge
            else -> ConversationBadge.UnreadBadge.HiddenBadge
        },
    )
}
