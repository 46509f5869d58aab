/*
 * Gson-mapped response for a moment list, pairing the nullable moment list with the user profile,
 * agent config and paging cursor.
 */
package com.torlavel.social.model

import com.torlavel.social.model.conversation.RelationshipContainer
import com.google.gson.annotations.SerializedName
import app.social.model.AgentConfig
import app.social.model.Moment
import app.social.model.UserProfile

/**
 * Only the last four fields carry Kotlin defaults: canUrgeUpdate true, blackType
 * BlackType.None.value, addedAddressBook false and relationshipContainer null.
 */
data class ListMomentResp(
    @SerializedName("user_profile")
    val userProfile: UserProfile,
    @SerializedName("agent_config")
    val agentConfig: AgentConfig,
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("moments")
    val moments: List<Moment>?,

    @SerializedName("can_urge_update")
    val canUrgeUpdate: Boolean = true,
    @SerializedName("black_type")
    val blackType : Int = BlackType.None.value,

    @SerializedName("added_address_book")
    val addedAddressBook : Boolean = false,
    @SerializedName("relationship_container")
    val relationshipContainer : RelationshipContainer? = null,
)
