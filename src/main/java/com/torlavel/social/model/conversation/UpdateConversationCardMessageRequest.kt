/*
 * Request to replace the card content of one message, identified by its session id and message id.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class UpdateConversationCardMessageRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("card")
    val card: ConversationCardContentUpdate
)
