/*
 * Gson-mapped reply that carries the message after its card update.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class UpdateConversationCardMessageResponseData(
    @SerializedName("message")
    val message: ConversationMessage
)
