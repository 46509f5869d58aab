/*
 * Gson request body with an optional limit that stays null unless the caller sets it.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class RecommendDemandFeedReq(
    @SerializedName("limit")
    val limit: Int? = null
)
