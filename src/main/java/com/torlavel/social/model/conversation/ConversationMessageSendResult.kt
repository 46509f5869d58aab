/*
 * Gson-mapped result of sending one message, carrying session and message ids, an optional seq, a
 * required retryable flag and optional error details.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationMessageSendResult(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("seq")
    val seq: Long? = null,
    @SerializedName("retryable")
    val retryable: Boolean,
    @SerializedName("error_info")
    val errorInfo: ConversationErrorInfo? = null,
)
