/*
 * Holds one feed entry parsed from JSON: a moment with its author's profile and agent config, plus
 * an optional relationship container that stays null when not supplied.
 */
package app.social.model

import com.torlavel.social.model.conversation.RelationshipContainer
import com.google.gson.annotations.SerializedName

data class MomentFeedCard(
    @SerializedName("moment")
    val moment: Moment,
    @SerializedName("author_profile")
    val authorProfile: UserProfile,
    @SerializedName("author_agent")
    val authorAgent: AgentConfig,
    @SerializedName("relationship_container")
    val relationshipContainer: RelationshipContainer? = null,
)
