/*
 * Gson response body that holds a nullable list of filter states under the JSON field states.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName
import app.social.model.MomentFeedFilterState

data class MomentFeedStateRespData(
    @SerializedName("states")
    val states: List<MomentFeedFilterState>? = null
)
