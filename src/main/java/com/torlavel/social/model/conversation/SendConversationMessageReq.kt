package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * msgId is supplied by the sender here, next to sessionId, rather than inside message.
 */
data class SendConversationMessageReq(
    @u3007Ooo("session_id") val sessionId: String,
    @u3007Ooo("msg_id") val msgId: String,
    @u3007Ooo("message") val message: ConversationMessageInput,
)
