/*
 * Carries a failed send of one message, with code, optional text and a retry flag.
 */
package com.torlavel.social.data.conversation

data class ConversationSendErrorEvent(
    val sessionId: String,
    val msgId: String,
    val code: Int,
    val message: String?,
    val retryable: Boolean,
)
