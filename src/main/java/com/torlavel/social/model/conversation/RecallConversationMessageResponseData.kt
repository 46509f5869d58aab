/*
 * Holds the message in a recall response, which is null when the JSON omits it.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class RecallConversationMessageResponseData(
    @SerializedName("message") val message: ConversationMessage? = null,
)
