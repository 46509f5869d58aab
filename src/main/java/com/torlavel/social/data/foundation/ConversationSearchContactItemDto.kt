/*
 * Gson-mapped contact search hit: a user profile plus the ranges where the nickname matched, both
 * nullable.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ConversationSearchContactItemDto(
    @SerializedName("user_profile") val userProfile: SearchConversationUserProfileDto?,
    @SerializedName("nickname_match_ranges") val nicknameMatchRanges: List<TextMatchRangeDto>?,
)
