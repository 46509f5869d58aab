package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 停止对话请求
 */
data class StopTaraNetRequest(
    /** 智能体ID */
    @u3007Ooo("agent_id")
    val agentId: String
)
