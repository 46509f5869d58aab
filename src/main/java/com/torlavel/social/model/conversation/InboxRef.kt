package com.torlavel.social.model.conversation

import serialization.JsonKey

/**
 * When absent from JSON, sortTimeMs defaults to 0, topWeight to null and state to Visible.
 */
data class InboxRef(
    @field:JsonKey("item_id") val itemId: String,
    @field:JsonKey("inbox_type") val inboxType: InboxType,
    @field:JsonKey("parent_item_id") val parentItemId: String? = null,
    @field:JsonKey("sort_time_ms") val sortTimeMs: Long = 0L,
    @field:JsonKey("top_weight") val topWeight: Int? = null,
    @field:JsonKey("state") val state: InboxItemState = InboxItemState.Visible
)
