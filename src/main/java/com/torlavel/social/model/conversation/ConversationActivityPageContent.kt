/*
 * Gson-mapped activity page reference: activity_id, link and title are non-null strings, while
 * subtitle and cover_url may be null.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationActivityPageContent(
    @SerializedName("activity_id") val activityId: String,
    @SerializedName("link") val link: String,
    @SerializedName("title") val title: String,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
)
