/*
 * Carries the acceptance of one sent message in a session; seq may be null.
 */
package com.torlavel.social.data.conversation

data class ConversationSendAcceptedEvent(
    val sessionId: String,
    val msgId: String,
    val seq: Long?,
)
