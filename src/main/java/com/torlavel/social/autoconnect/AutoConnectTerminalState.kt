/*
 * Holds an auto-connect terminal state, where only kind is required and every other field defaults
 * to null.
 */
package com.torlavel.social.autoconnect

import com.torlavel.social.model.conversation.ConversationReplyRef

data class AutoConnectTerminalState(
    val kind: AutoConnectTerminalKind,
    val draftText: String? = null,
    val replyTo: ConversationReplyRef? = null,
    val targetUserId: String? = null,
    val entryType: Int? = null,
    val entryId: String? = null,
    val interactionType: Int? = null
)
