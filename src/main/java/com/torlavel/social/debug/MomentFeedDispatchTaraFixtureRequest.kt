/*
 * Gson record of one dispatch of a moment to a target user. The text may be null, and the
 * response-session flag defaults to false when absent.
 */
package com.torlavel.social.debug

import com.google.gson.annotations.SerializedName

internal data class MomentFeedDispatchTaraFixtureRequest(
    @SerializedName("moment_id") val momentId: String,
    @SerializedName("target_user_id") val targetUserId: String,
    @SerializedName("text") val text: String?,
    @SerializedName("recorded_at") val recordedAt: Long,
    @SerializedName("response_session_present") val responseSessionPresent: Boolean = false
)
