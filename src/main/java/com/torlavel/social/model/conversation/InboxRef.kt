/*
 * Points at one inbox item by id and type, with an optional parent id. When omitted in Kotlin
 * construction, sortTimeMs defaults to 0, topWeight to null and state to Visible.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class InboxRef(
    @field:SerializedName("item_id") val itemId: String,
    @field:SerializedName("inbox_type") val inboxType: InboxType,
    @field:SerializedName("parent_item_id") val parentItemId: String? = null,
    @field:SerializedName("sort_time_ms") val sortTimeMs: Long = 0L,
    @field:SerializedName("top_weight") val topWeight: Int? = null,
    @field:SerializedName("state") val state: InboxItemState = InboxItemState.Visible
)
