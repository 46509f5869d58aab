package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

data class RecallConversationMessageRequest(
    @u3007Ooo("session_id") val sessionId: String,
    @u3007Ooo("msg_id") val msgId: String,
) {
    /**
     * Throws IllegalArgumentException when either id is blank or whitespace-only. It returns the
     * same instance so callers can chain it.
     */
    fun requireValid(): RecallConversationMessageRequest {
        require(sessionId.isNotBlank()) { "RecallConversationMessage requires sessionId" }
        require(msgId.isNotBlank()) { "RecallConversationMessage requires msgId" }
        return this
    }
}
