/*
 * Carries the payload for entering a conversation: the conversation entry plus one page of its
 * messages.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Only the last three fields are nullable with null defaults, so readers must handle their
 * absence.
 */
data class EnterConversationResponseData(
    @field:SerializedName("conversation") val conversation: ConversationListItem,
    @field:SerializedName("message_page") val messagePage: ConversationMessagePage,
    @field:SerializedName("relationship_container") val relationshipContainer: RelationshipContainer? = null,
    @field:SerializedName("settings") val settings: ConversationSettings? = null,
    @field:SerializedName("legacy_inbox_item_ids") val legacyInboxItemIds: List<String>? = null
)
