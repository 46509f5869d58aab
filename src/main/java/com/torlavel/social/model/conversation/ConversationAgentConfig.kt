package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Agent 配置信息
 */
data class ConversationAgentConfig(
    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("agent_id")
    val agentId: String,

    @SerializedName("agent_type")
    val agentType: AgentType,

    @SerializedName("avatar_url")
    val avatarUrl: String? = null
)
