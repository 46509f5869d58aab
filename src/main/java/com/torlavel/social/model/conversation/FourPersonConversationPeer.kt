package com.torlavel.social.model.conversation

/**
 * Not serialized, because it has no field annotations; avatarUrl may be null.
 */
data class FourPersonConversationPeer(
    val sessionId: String,
    val userId: String,
    val nickname: String,
    val avatarUrl: String?,
)
