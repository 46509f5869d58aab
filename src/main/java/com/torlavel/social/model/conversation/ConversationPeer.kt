package com.torlavel.social.model.conversation

/**
 * The one other user of a direct session, as shown on its home row.
 */
data class ConversationPeer(
    val sessionId: String,
    val peerId: String,
    val title: String,
    val avatarUrl: String?,
)
