/*
 * Holds one recommended user as a Gson-mapped record, where each property reads the JSON key named
 * in its SerializedName annotation. It bundles the profile, agent settings and a page of moments
 * with its cursor and has-more flag, plus optional skill, relationship, reason, batch and demand
 * data.
 */
package app.social.model

import app.social.model.AgentConfig
import app.social.model.Moment
import app.social.model.SkillCard
import app.social.model.UserDemand
import app.social.model.UserProfile
import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.conversation.RelationshipContainer

/**
 * Defaults apply only when Kotlin code calls the constructor. Gson builds this class without a
 * no-argument constructor and skips them, so a missing can_urge_update reads false and missing
 * non-null fields can arrive null.
 */
data class RecommendUser(
    @SerializedName("user_profile")
    val userProfile: UserProfile,
    @SerializedName("agent_config")
    val agentConfig: AgentConfig,
    @SerializedName("moments")
    val moments: List<Moment>,
    @SerializedName("moment_cursor")
    val momentCursor: String,
    @SerializedName("im_user_id")
    val imUserID: String,
    @SerializedName("moment_has_more")
    val momentHasMore: Boolean = false,
    @SerializedName("skill_card")
    val skillCard: SkillCard? = null,
    @SerializedName("can_urge_update")
    val canUrgeUpdate: Boolean = true,
    @SerializedName("added_address_book")
    val addedAddressBook: Boolean = false,
    @SerializedName("relationship_container")
    val relationshipContainer: RelationshipContainer? = null,
    @SerializedName("rec_reason")
    val recReason: String? = null,
    @SerializedName("can_auto_connect")
    val canAutoConnect: Boolean = false,
    @SerializedName("batch_id")
    val batchId: String? = null,
    @SerializedName("user_demand")
    val userDemand: UserDemand? = null
)
