/*
 * Gson maps this state of one feed filter from JSON: an integer filter code, a new-content flag,
 * and optional avatars, sequence and last moment id.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class MomentFeedFilterState(
    @SerializedName("filter") val filter: Int,
    @SerializedName("has_new") val hasNew: Boolean,
    @SerializedName("avatar_urls") val avatarUrls: List<String>? = null,
    @SerializedName("state_seq") val stateSeq: Long? = null,
    @SerializedName("last_moment_id") val lastMomentId: String? = null,
)
