package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * Wire form of an inbox reference; every field may be missing and is checked when mapped.
 */
data class FoundationInboxRefDto(
    @SerializedName("item_id")
    val itemId: String?,
    @SerializedName("inbox_type")
    val inboxType: Int?,
    @SerializedName("parent_item_id")
    val parentItemId: String? = null,
    @SerializedName("sort_time_ms")
    val sortTimeMs: Long?,
    @SerializedName("top_weight")
    val topWeight: Int? = null,
    @SerializedName("state")
    val state: Int?,
)
