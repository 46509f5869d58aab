package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 会话列表项的展示数据。
 */
data class ListDisplay(
    @SerializedName("title")
    val title: String,
    @SerializedName("avatar_urls")
    val avatarUrls: List<String> = emptyList(),
    @SerializedName(value = "display_avatar_url", alternate = ["avatar_url"])
    val avatarUrl: String? = null,
    @SerializedName("preview_text")
    val previewText: String? = null,
    @SerializedName("preview_time_ms")
    val previewTimeMs: Long? = null,
    @SerializedName("timestamp_ms")
    val timestampMs: Long? = previewTimeMs
)
