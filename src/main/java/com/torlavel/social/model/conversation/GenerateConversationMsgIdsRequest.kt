/*
 * Requests count new message ids, defaulting to one when unspecified.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GenerateConversationMsgIdsRequest(
    @field:SerializedName("count") val count: Int = 1
)
