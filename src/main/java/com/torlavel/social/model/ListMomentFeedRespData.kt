/*
 * Gson-mapped page of moment feed cards; the card list and cursor are nullable, defaulting to
 * null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName
import app.social.model.MomentFeedCard

data class ListMomentFeedRespData(
    @SerializedName("cards")
    val cards: List<MomentFeedCard>? = null,
    @SerializedName("cursor")
    val cursor: String? = null,
    @SerializedName("has_more")
    val hasMore: Boolean
)
