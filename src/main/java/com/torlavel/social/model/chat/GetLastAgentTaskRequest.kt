package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 获取上次AgentTask请求
 */
data class GetLastAgentTaskRequest(
    /** 智能体ID */
    @u3007Ooo("agent_id")
    val agentId: String,

    /** 聊天用户ID */
    @u3007Ooo("chat_user_id")
    val chatUserId: String
)
