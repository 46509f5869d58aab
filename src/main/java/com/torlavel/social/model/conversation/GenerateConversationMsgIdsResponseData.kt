package com.torlavel.social.model.conversation

import json.JsonFieldName

/**
 * Message ids returned for a GenerateConversationMsgIdsRequest; this list is never null.
 */
data class GenerateConversationMsgIdsResponseData(
    @field:JsonFieldName("msg_ids") val msgIds: List<String>
)
