package com.torlavel.social.model

import com.torlavel.social.model.conversation.RelationshipContainer
import json.JsonKey
import app.social.model.AgentConfig
import app.social.model.Moment
import app.social.model.UserProfile

/**
 * cursor and hasMore have no default and must be present. moments may be null, while canUrgeUpdate
 * defaults to true and blackType to BlackType.None.value when absent.
 */
data class ListMomentResp(
    @JsonKey("user_profile")
    val userProfile: UserProfile,
    @JsonKey("agent_config")
    val agentConfig: AgentConfig,
    @JsonKey("cursor")
    val cursor: String,
    @JsonKey("has_more")
    val hasMore: Boolean,
    @JsonKey("moments")
    val moments: List<Moment>?,

    @JsonKey("can_urge_update")
    val canUrgeUpdate: Boolean = true,
    @JsonKey("black_type")
    val blackType : Int = BlackType.None.value,

    @JsonKey("added_address_book")
    val addedAddressBook : Boolean = false,
    @JsonKey("relationship_container")
    val relationshipContainer : RelationshipContainer? = null,
)
