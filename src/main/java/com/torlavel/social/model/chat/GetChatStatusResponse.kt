package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Get chat status response
 */
data class GetChatStatusResponse(
        @SerializedName("status") val status: Int,
        @SerializedName("update_time_ms") val updateTimeMs: Long,
        @SerializedName("text") val text: String? = null,
        @SerializedName("icon_url") val iconUrl: String? = null
)
