/*
 * Message-level search hit: the matched message, a display snippet and its text match ranges, all
 * nullable.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationSearchMessageHitDto(
    @SerializedName("message") val message: SearchConversationMessageDto?,
    @SerializedName("snippet") val snippet: String?,
    @SerializedName("match_ranges") val matchRanges: List<TextMatchRangeDto>?,
)
