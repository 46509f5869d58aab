/*
 * Response carrying a nullable map of Moment objects keyed by string, plus a Long refresh_time.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import app.social.model.Moment
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class CheckMomentResp(
    @SerializedName("moments")
    val moments: Map<String, Moment>?,
    @SerializedName("refresh_time")
    val refreshTime: Long,
)
