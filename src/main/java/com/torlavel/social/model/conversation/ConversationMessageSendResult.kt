package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * seq and errorInfo default to null when the payload leaves them out.
 */
data class ConversationMessageSendResult(
    @u3007Ooo("session_id")
    val sessionId: String,
    @u3007Ooo("msg_id")
    val msgId: String,
    @u3007Ooo("seq")
    val seq: Long? = null,
    @u3007Ooo("retryable")
    val retryable: Boolean,
    @u3007Ooo("error_info")
    val errorInfo: ConversationErrorInfo? = null,
)
