package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 更新AgentTask Mode请求
 */
data class UpdateAgentTaskModeRequest(
    /** 智能体ID */
    @SerializedName("agent_id")
    val agentId: String,

    /** 聊天用户ID */
    @SerializedName("chat_user_id")
    val chatUserId: String,

    /** 任务模式（可选） */
    @SerializedName("task_mode")
    val taskMode: Int? = null,

    /** 角色设定（可选） */
    @SerializedName("role")
    val role: String? = null
)
