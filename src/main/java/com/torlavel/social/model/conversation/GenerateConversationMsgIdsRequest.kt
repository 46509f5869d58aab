package com.torlavel.social.model.conversation

import json.JsonFieldName

/**
 * Asks for message ids; count is 1 unless the caller sets it.
 */
data class GenerateConversationMsgIdsRequest(
    @field:JsonFieldName("count") val count: Int = 1
)
