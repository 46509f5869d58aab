/*
 * Gson record of one list request: an optional cursor and its recording time.
 */
package com.torlavel.social.debug

import com.google.gson.annotations.SerializedName

internal data class MomentFeedListFixtureRequest(
    @SerializedName("cursor") val cursor: String?,
    @SerializedName("recorded_at") val recordedAt: Long
)
