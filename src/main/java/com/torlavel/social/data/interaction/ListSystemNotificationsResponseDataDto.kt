package com.torlavel.social.data.interaction

import u6c11u53cb.u3007Ooo

/**
 * Same page shape as interactions: items may be null, and hasMore false stops further loading.
 */
data class ListSystemNotificationsResponseDataDto(
    @u3007Ooo("items")
    val items: List<SystemNotificationItemDto>? = null,
    @u3007Ooo("has_more")
    val hasMore: Boolean = false,
    @u3007Ooo("next_cursor")
    val nextCursor: String? = null,
)
