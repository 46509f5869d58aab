/*
 * One search result entry carrying an integer item type and optional contact or conversation
 * payloads, each defaulting to null.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationSearchItemDto(
    @SerializedName("item_type") val itemType: Int?,
    @SerializedName("contact") val contact: ConversationSearchContactItemDto? = null,
    @SerializedName("conversation") val conversation: ConversationSearchConversationItemDto? = null,
)
