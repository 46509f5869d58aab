/*
 * One page of conversation home items; nextCursor and hasMore tell where and whether paging
 * continues.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GetConversationHomeResponseData(
    @SerializedName("items") val items: List<ConversationListItem>,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean,
)
