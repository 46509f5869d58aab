/*
 * Carries the list of message ids generated for an id request.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GenerateConversationMsgIdsResponseData(
    @field:SerializedName("msg_ids") val msgIds: List<String>
)
