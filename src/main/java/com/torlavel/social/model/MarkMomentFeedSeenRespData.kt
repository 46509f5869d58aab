/*
 * Gson response data whose list of filter states is optional and defaults to null.
 */
package com.torlavel.social.model

import app.social.model.MomentFeedFilterState
import com.google.gson.annotations.SerializedName

data class MarkMomentFeedSeenRespData(
    @SerializedName("states")
    val states: List<MomentFeedFilterState>? = null,
)
