package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ShareConversationTarget

/** One conversation the share panel offers: where it lands locally and whom the server sends to. */
data class ConversationShareTargetItem(
    val sessionId: String,
    val displayName: String,
    val avatarUrl: String?,
    val isMainTara: Boolean,
    val serviceTarget: ShareConversationTarget,
)
