/*
 * Gson response body for a demand feed with nullable cards, a remaining count, a has-more flag and
 * an unread count.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName
import app.social.model.DemandFeedCard

/**
 * Only cards is nullable, and Gson leaves any other missing field at 0 or false.
 */
data class RecommendDemandFeedRespData(
    @SerializedName("cards")
    val cards: List<DemandFeedCard>?,
    @SerializedName("remaining_count")
    val remainingCount: Int,
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("unread_cnt")
    val unreadCnt: Int
)
