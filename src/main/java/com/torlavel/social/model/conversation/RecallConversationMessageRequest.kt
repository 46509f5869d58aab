/*
 * Holds the session and message ids for a recall request and checks both.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class RecallConversationMessageRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("msg_id") val msgId: String,
) {
    /**
     * Throws IllegalArgumentException if either id is blank, meaning empty or whitespace, and
     * otherwise returns this same instance.
     */
    fun requireValid(): RecallConversationMessageRequest {
        require(sessionId.isNotBlank()) { "RecallConversationMessage requires sessionId" }
        require(msgId.isNotBlank()) { "RecallConversationMessage requires msgId" }
        return this
    }
}
