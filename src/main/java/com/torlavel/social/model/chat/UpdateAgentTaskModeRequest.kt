package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 更新AgentTask Mode请求
 */
data class UpdateAgentTaskModeRequest(
    /** 智能体ID */
    @u3007Ooo("agent_id")
    val agentId: String,

    /** 聊天用户ID */
    @u3007Ooo("chat_user_id")
    val chatUserId: String,

    /** 任务模式（可选） */
    @u3007Ooo("task_mode")
    val taskMode: Int? = null,

    /** 角色设定（可选） */
    @u3007Ooo("role")
    val role: String? = null
)
