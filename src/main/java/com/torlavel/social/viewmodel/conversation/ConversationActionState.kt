/*
 * Bundles a room item id, an inbox target and an unread flag as one value.
 */
package com.torlavel.social.viewmodel.conversation

import app.profile.ConversationInboxTarget

data class ConversationActionState(
    val roomItemId: String,
    val serviceTarget: ConversationInboxTarget,
    val isUnread: Boolean,
)
