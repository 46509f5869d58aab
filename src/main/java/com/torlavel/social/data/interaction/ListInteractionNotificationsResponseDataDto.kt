package com.torlavel.social.data.interaction

import com.torlavel.social.data.interaction.InteractionNotificationItemDto
import u6c11u53cb.u3007Ooo

/**
 * Missing items decode to null rather than an empty list; hasMore defaults to false, so an absent
 * flag ends paging.
 */
data class ListInteractionNotificationsResponseDataDto(
    @u3007Ooo("items")
    val items: List<InteractionNotificationItemDto>? = null,
    @u3007Ooo("has_more")
    val hasMore: Boolean = false,
    @u3007Ooo("next_cursor")
    val nextCursor: String? = null,
)
