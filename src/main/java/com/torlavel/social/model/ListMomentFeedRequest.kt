/*
 * Moment-feed request with an optional integer filter and paging cursor, both null by default.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ListMomentFeedRequest(
    @SerializedName("filter")
    val filter: Int? = null,
    @SerializedName("cursor")
    val cursor: String? = null
)
