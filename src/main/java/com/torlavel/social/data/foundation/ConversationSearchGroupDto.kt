/*
 * A titled group of search results, tagged with an integer type, holding its items plus a next
 * cursor and has-more flag for paging.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationSearchGroupDto(
    @SerializedName("group_type") val groupType: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("items") val items: List<ConversationSearchItemDto>?,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean?,
)
