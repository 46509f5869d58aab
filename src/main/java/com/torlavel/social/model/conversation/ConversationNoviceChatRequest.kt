/*
 * Request body for a novice chat, with optional agent_id and session_id and a required integer
 * type.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationNoviceChatRequest(
    @SerializedName("agent_id")
    val agentId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("type")
    val type: Int,
)
