package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * message defaults to null, so callers must handle a response that carries no message.
 */
data class RecallConversationMessageResponseData(
    @u3007Ooo("message") val message: ConversationMessage? = null,
)
