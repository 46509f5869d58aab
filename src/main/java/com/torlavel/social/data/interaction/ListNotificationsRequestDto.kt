package com.torlavel.social.data.interaction

import u6c11u53cb.u3007Ooo

/**
 * Both fields are optional; null cursor requests the first page, null limit leaves the size unset.
 */
data class ListNotificationsRequestDto(
    @u3007Ooo("cursor")
    val cursor: String? = null,
    @u3007Ooo("limit")
    val limit: Int? = null,
)
