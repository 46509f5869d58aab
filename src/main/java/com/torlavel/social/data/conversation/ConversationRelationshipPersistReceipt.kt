package com.torlavel.social.data.conversation

/**
 * Relationship persistence result.
 */
data class ConversationRelationshipPersistReceipt(
    val ownerUserId: String,
    val sessionId: String,
    val peerUserId: String,
    val peerAgentIdentity: ConversationRelationshipAgentIdentity?,
    val responseAvatarUrl: String?,
    val baselineRoomAvatarUrl: String?,
    val persistResult: ConversationRelationshipPersistResult,
    val avatarPersistResult: ConversationRelationshipAvatarPersistResult
)
