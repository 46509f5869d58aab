/*
 * Carries the optional cursor and page size sent when requesting a notification list.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class ListNotificationsRequestDto(
    @SerializedName("cursor")
    val cursor: String? = null,
    @SerializedName("limit")
    val limit: Int? = null,
)
