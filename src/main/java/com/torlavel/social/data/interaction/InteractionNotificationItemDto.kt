/*
 * Gson model of one interaction notification: the actor, the target, text, an unread flag and
 * millisecond timestamps. Every field is nullable and defaults to null, so absent JSON keys leave
 * nulls.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class InteractionNotificationItemDto(
    @SerializedName("interaction_id") val interactionId: String? = null,
    @SerializedName("interaction_type") val interactionType: Int? = null,
    @SerializedName("actor") val actor: NotificationActorDto? = null,
    @SerializedName("target") val target: InteractionNotificationTargetDto? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("has_unread") val hasUnread: Boolean? = null,
    @SerializedName("create_time_ms") val createTimeMs: Long? = null,
    @SerializedName("update_time_ms") val updateTimeMs: Long? = null,
)
