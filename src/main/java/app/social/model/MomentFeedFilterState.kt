package app.social.model

import serialization.JsonKey

/**
 * JSON keys are fixed by the annotations, so renaming properties keeps the wire format unchanged.
 */
data class MomentFeedFilterState(
    @JsonKey("filter") val filter: Int,
    @JsonKey("has_new") val hasNew: Boolean,
    @JsonKey("avatar_urls") val avatarUrls: List<String>? = null,
    @JsonKey("state_seq") val stateSeq: Long? = null,
    @JsonKey("last_moment_id") val lastMomentId: String? = null,
)
