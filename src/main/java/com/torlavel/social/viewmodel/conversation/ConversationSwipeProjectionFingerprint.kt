/*
 * Holds a nullable timestamp, unread count, unread-dot flag and preview fingerprint.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationSwipeProjectionFingerprint(
    val timestampMs: Long?,
    val unreadCount: Int,
    val hasUnreadDot: Boolean,
    val previewFingerprint: Int,
)
