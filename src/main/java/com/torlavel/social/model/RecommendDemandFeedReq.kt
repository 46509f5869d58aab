package com.torlavel.social.model

import json.SerializedName

/**
 * A null limit leaves the page size to the server.
 */
data class RecommendDemandFeedReq(
    @SerializedName("limit")
    val limit: Int? = null
)
