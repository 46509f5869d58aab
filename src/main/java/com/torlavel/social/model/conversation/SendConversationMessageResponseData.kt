/*
 * Gson-mapped reply to sending a message: the message, plus its conversation entry when the server
 * returns one.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class SendConversationMessageResponseData(
    @SerializedName("message")
    val message: ConversationMessage,
    @SerializedName("conversation")
    val conversation: ConversationListItem? = null
)
