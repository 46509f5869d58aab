/*
 * Immutable value naming a message by its session id and message id.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationReplyRecallNotice(
    val sessionId: String,
    val messageId: String,
)
