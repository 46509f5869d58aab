/*
 * Holds the Gson-parsed id, nickname and avatar link of a notification's actor, and any of these
 * may be null.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class NotificationActorDto(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
)
