package com.torlavel.social.model.conversation

import serialization.JsonKey

/**
 * Only eventId, eventTimeMs and pushType are required; every payload field may be absent.
 */
data class ConversationUpdate(
    @field:JsonKey("event_id") val eventId: String,
    @field:JsonKey("event_time_ms") val eventTimeMs: Long,
    @field:JsonKey("push_type") val pushType: ConversationPushType,
    @field:JsonKey("message") val message: ConversationMessage? = null,
    @field:JsonKey("list_items") val listItems: List<ConversationListItem> = emptyList(),
    @field:JsonKey("inbox") val inbox: InboxRef? = null,
    @field:JsonKey("inbox_state") val inboxState: ConversationInboxState? = null,
    @field:JsonKey("session_id") val sessionId: String? = null,
    @field:JsonKey("target_user_id") val targetUserId: String? = null,
    @field:JsonKey("relationship_container") val relationshipContainer: RelationshipContainer? = null
)
