/*
 * Gson-mapped result of an inbox action: an inbox state and an inbox reference, each nullable.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ApplyConversationInboxActionResponseDto(
    @SerializedName("inbox_state")
    val inboxState: ConversationInboxStateDto?,
    @SerializedName("inbox")
    val inbox: FoundationInboxRefDto?,
)
