/*
 * Carries what opening a chat with a target user needs: the run id, plus an optional draft, skill
 * color and reply reference.
 */
package com.torlavel.social.autoconnect

import com.torlavel.social.model.conversation.ConversationReplyRef

data class AutoConnectOpenChatEvent(
    val targetUserId: String,
    val runId: String,
    val draftText: String?,
    val draftSkillColor: String?,
    val replyTo: ConversationReplyRef?
)
