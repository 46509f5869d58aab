/*
 * Pairs a room item with its inbox service target and the current user id.
 */
package com.torlavel.social.data.conversation

import app.profile.ConversationInboxTarget

internal data class FormalConversationHomeActionTarget(
    val roomItemId: String,
    val serviceTarget: ConversationInboxTarget,
    val currentUserId: String
)
