/*
 * Holds one Gson-parsed page of system notifications, with the same paging fields as the
 * interaction notification page.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class ListSystemNotificationsResponseDataDto(
    @SerializedName("items")
    val items: List<SystemNotificationItemDto>? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null,
)
