/*
 * Describes one pushed conversation event: the event id, millisecond timestamp and push type are
 * required, and every payload field is optional. When built in Kotlin, the nullable fields default
 * to null and listItems to an empty list, so a reader has to null-check each payload before use.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationUpdate(
    @field:SerializedName("event_id") val eventId: String,
    @field:SerializedName("event_time_ms") val eventTimeMs: Long,
    @field:SerializedName("push_type") val pushType: ConversationPushType,
    @field:SerializedName("message") val message: ConversationMessage? = null,
    @field:SerializedName("list_items") val listItems: List<ConversationListItem> = emptyList(),
    @field:SerializedName("inbox") val inbox: InboxRef? = null,
    @field:SerializedName("inbox_state") val inboxState: ConversationInboxState? = null,
    @field:SerializedName("session_id") val sessionId: String? = null,
    @field:SerializedName("target_user_id") val targetUserId: String? = null,
    @field:SerializedName("relationship_container") val relationshipContainer: RelationshipContainer? = null
)
