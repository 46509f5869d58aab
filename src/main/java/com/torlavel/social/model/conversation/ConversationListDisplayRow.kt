package com.torlavel.social.model.conversation

/**
 * avatarUrls defaults to empty, so single-avatar rows need only avatarUrl, and sessionId may be
 * null.
 */
data class ConversationListDisplayRow(
    val itemId: String,
    val sessionId: String? = null,
    val title: String,
    val avatarUrl: String?,
    val avatarUrls: List<String> = emptyList(),
    val previewText: String?,
    val timestampMs: Long?,
    val unreadDisplay: ConversationBadge.UnreadBadge,
)
