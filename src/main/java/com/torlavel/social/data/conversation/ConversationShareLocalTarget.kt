package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ShareConversationTarget

/**
 * Names the owner, session and target a share is also applied to locally.
 */
data class ConversationShareLocalTarget(
    val ownerUserId: String,
    val sessionId: String,
    val target: ShareConversationTarget,
)
