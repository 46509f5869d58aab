/*
 * Gson-mapped search response with grouped results, optional message hits and paging fields (next
 * cursor and more-results flag); any of them may be null.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class SearchConversationResponseDto(
    @SerializedName("groups") val groups: List<ConversationSearchGroupDto>?,
    @SerializedName("message_hits") val messageHits: List<ConversationSearchMessageHitDto>? = null,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean? = null
)
