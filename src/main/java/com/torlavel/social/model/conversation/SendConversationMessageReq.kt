/*
 * Send request body that pairs the session and message ids with the message input.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class SendConversationMessageReq(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("message") val message: ConversationMessageInput,
)
