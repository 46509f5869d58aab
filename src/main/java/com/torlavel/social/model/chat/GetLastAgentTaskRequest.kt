package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 获取上次AgentTask请求
 */
data class GetLastAgentTaskRequest(
    /** 智能体ID */
    @SerializedName("agent_id")
    val agentId: String,

    /** 聊天用户ID */
    @SerializedName("chat_user_id")
    val chatUserId: String
)
