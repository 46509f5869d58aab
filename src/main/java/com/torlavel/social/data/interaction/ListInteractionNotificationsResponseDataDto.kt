/*
 * Holds one Gson-parsed page of interaction notifications, where an absent items list stays null
 * and an absent has_more reads as false.
 */
package com.torlavel.social.data.interaction

import com.torlavel.social.data.interaction.InteractionNotificationItemDto
import com.google.gson.annotations.SerializedName

data class ListInteractionNotificationsResponseDataDto(
    @SerializedName("items")
    val items: List<InteractionNotificationItemDto>? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null,
)
