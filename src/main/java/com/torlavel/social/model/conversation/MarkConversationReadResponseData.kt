/*
 * Response payload carrying the inbox state after marking read.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class MarkConversationReadResponseData(
    @SerializedName("inbox_state") val inboxState: ConversationInboxState,
)
