/*
 * Gson-mapped conversation search hit: the conversation's list item, how many of its messages
 * matched, and an optional preview message hit.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationSearchConversationItemDto(
    @SerializedName("list_item") val listItem: SearchConversationListItemDto?,
    @SerializedName("matched_message_count") val matchedMessageCount: Int?,
    @SerializedName("preview_hit") val previewHit: ConversationSearchMessageHitDto? = null,
)
