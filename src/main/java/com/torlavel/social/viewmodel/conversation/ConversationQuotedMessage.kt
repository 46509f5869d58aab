/*
 * Pairs a reply reference with its preview text; neither has a default.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationReplyRef

data class ConversationQuotedMessage(
    val replyTo: ConversationReplyRef,
    val previewText: String,
)
