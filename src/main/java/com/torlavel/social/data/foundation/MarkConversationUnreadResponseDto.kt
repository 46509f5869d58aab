package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * The inbox state and reference of the item after it was marked unread.
 */
data class MarkConversationUnreadResponseDto(
    @SerializedName("inbox_state")
    val inboxState: ConversationInboxStateDto?,
    @SerializedName("inbox")
    val inbox: FoundationInboxRefDto?,
)
