package com.torlavel.social.model.conversation

import json.JsonFieldName

/**
 * Response to a forward. alreadyForwarded has no default, so it must be present; the other
 * optional fields default to null.
 */
data class ForwardConversationTaraNetAnswerResponseData(
    @field:JsonFieldName("conversation") val conversation: ConversationListItem,
    @field:JsonFieldName("message_page") val messagePage: ConversationMessagePage,
    @field:JsonFieldName("source_message") val sourceMessage: ConversationMessage? = null,
    @field:JsonFieldName("relationship_container") val relationshipContainer: RelationshipContainer? = null,
    @field:JsonFieldName("already_forwarded") val alreadyForwarded: Boolean,
    @field:JsonFieldName("legacy_inbox_item_ids") val legacyInboxItemIds: List<String>? = null
)
