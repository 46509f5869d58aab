package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Agent 配置信息
 */
data class ConversationAgentConfig(
    @u3007Ooo("user_id")
    val userId: String? = null,

    @u3007Ooo("agent_id")
    val agentId: String,

    @u3007Ooo("agent_type")
    val agentType: AgentType,

    @u3007Ooo("avatar_url")
    val avatarUrl: String? = null
)
