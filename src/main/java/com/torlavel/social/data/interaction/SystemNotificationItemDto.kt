/*
 * Gson maps one system notification's snake_case JSON keys onto these properties; each is nullable
 * with a null default, so a missing key stays null.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class SystemNotificationItemDto(
    @SerializedName("notification_id") val notificationId: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("has_unread") val hasUnread: Boolean? = null,
    @SerializedName("create_time_ms") val createTimeMs: Long? = null,
    @SerializedName("update_time_ms") val updateTimeMs: Long? = null,
)
