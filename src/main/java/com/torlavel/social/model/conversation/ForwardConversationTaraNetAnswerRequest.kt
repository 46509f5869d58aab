package com.torlavel.social.model.conversation

import json.JsonFieldName

/**
 * Request to forward a TaraNet answer. directChat and messageLimit are null unless set, so callers
 * may leave them out.
 */
data class ForwardConversationTaraNetAnswerRequest(
    @field:JsonFieldName("source_session_id") val sourceSessionId: String,
    @field:JsonFieldName("source_msg_id") val sourceMsgId: String,
    @field:JsonFieldName("answer_id") val answerId: String,
    @field:JsonFieldName("direct_chat") val directChat: Boolean? = null,
    @field:JsonFieldName("message_limit") val messageLimit: Int? = null
)
