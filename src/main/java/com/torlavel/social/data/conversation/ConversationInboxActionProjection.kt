package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.InboxItemState

/**
 * The part of a home row that inbox actions change: its visibility state and the envelope of the
 * local action that last touched it.
 */
data class ConversationInboxActionProjection(
    val inboxState: InboxItemState,
    val envelope: ConversationActionEnvelope,
)
