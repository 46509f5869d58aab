/*
 * Response payload holding one page of conversation messages.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ListConversationMessagesResponseData(
    @SerializedName("page") val page: ConversationMessagePage,
)
