/*
 * Immutable holder of feed red-dot flags, avatar URLs, sequence numbers and last moment ID; every
 * field defaults to false or null.
 */
package app.social.model

data class MomentFeedRedDotState(
    val hasAuthorityNew: Boolean = false,
    val shouldShow: Boolean = false,
    val avatarUrls: List<String>? = null,
    val stateSeq: Long? = null,
    val lastMomentId: String? = null,
    val suppressedStateSeq: Long? = null
)
