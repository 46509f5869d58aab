/*
 * Gson-mapped reply to a share request, listing the resulting messages.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ShareConversationResponseData(
    @SerializedName("messages")
    val messages: List<ConversationMessage>
)
