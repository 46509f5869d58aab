/*
 * Holds what a search result row shows for a conversation: its title, avatars, preview text and
 * times, which Gson reads by their snake_case keys.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

/**
 * Gson fills avatarUrl from either display_avatar_url or avatar_url, and if both appear, the later
 * one in the JSON wins.
 */
data class SearchConversationListDisplayDto(
    @SerializedName("title")
    val title: String?,
    @SerializedName("avatar_urls")
    val avatarUrls: List<String>? = null,
    @SerializedName(value = "display_avatar_url", alternate = ["avatar_url"])
    val avatarUrl: String?,
    @SerializedName("preview_text")
    val previewText: String? = null,
    @SerializedName("preview_time_ms")
    val previewTimeMs: Long? = null,
    @SerializedName("timestamp_ms")
    val timestampMs: Long? = null
)
