/*
 * Holds the result of forwarding an answer: the target conversation, a page of its messages, and
 * optional source and relationship data.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ForwardConversationTaraNetAnswerResponseData(
    @field:SerializedName("conversation") val conversation: ConversationListItem,
    @field:SerializedName("message_page") val messagePage: ConversationMessagePage,
    @field:SerializedName("source_message") val sourceMessage: ConversationMessage? = null,
    @field:SerializedName("relationship_container") val relationshipContainer: RelationshipContainer? = null,
    @field:SerializedName("already_forwarded") val alreadyForwarded: Boolean,
    @field:SerializedName("legacy_inbox_item_ids") val legacyInboxItemIds: List<String>? = null
)
