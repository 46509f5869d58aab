/*
 * Carries one status change for a user and agent pair, with its update time in milliseconds,
 * mapped to snake_case JSON keys through Gson field annotations.
 */
package app.chat.model

import com.google.gson.annotations.SerializedName

/**
 * text, iconUrl and sessionId are nullable and default to null when built in Kotlin.
 */
data class ChatStatusUpdateNotice(
    @field:SerializedName("user_id")
    val userId: String,
    @field:SerializedName("agent_id")
    val agentId: String,
    @field:SerializedName("status")
    val status: Int,
    @field:SerializedName("update_time_ms")
    val updateTimeMs: Long,
    @field:SerializedName("text")
    val text: String? = null,
    @field:SerializedName("icon_url")
    val iconUrl: String? = null,
    @field:SerializedName("session_id")
    val sessionId: String? = null
)
