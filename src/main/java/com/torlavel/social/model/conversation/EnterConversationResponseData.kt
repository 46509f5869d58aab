package com.torlavel.social.model.conversation

import json.JsonFieldName

/**
 * Response to entering a conversation. Only conversation and messagePage are required; the other
 * fields default to null when the JSON omits them.
 */
data class EnterConversationResponseData(
    @field:JsonFieldName("conversation") val conversation: ConversationListItem,
    @field:JsonFieldName("message_page") val messagePage: ConversationMessagePage,
    @field:JsonFieldName("relationship_container") val relationshipContainer: RelationshipContainer? = null,
    @field:JsonFieldName("settings") val settings: ConversationSettings? = null,
    @field:JsonFieldName("legacy_inbox_item_ids") val legacyInboxItemIds: List<String>? = null
)
