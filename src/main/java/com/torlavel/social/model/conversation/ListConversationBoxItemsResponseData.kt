/*
 * One page of a conversation box's items; nextCursor and hasMore tell where and whether paging
 * continues.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ListConversationBoxItemsResponseData(
    @SerializedName("items") val items: List<ConversationListItem>,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean,
)
