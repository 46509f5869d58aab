/*
 * Holds a conversation's relation stage with its agent configs, optional display text and
 * address-book flag, each mapped to a snake_case JSON key.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * The nullable Boolean keeps an absent address-book flag distinct from false.
 */
data class RelationshipContainer(
    @SerializedName("relation_stage") val relationStage: RelationStage,
    @SerializedName("agent_configs") val agentConfigs: List<ConversationAgentConfig> = emptyList(),
    @SerializedName("display_text") val displayText: String? = null,
    @SerializedName("added_address_book") val addedAddressBook: Boolean? = null,
)
