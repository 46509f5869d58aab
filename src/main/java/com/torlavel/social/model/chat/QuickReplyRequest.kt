package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 获取快捷回复请求参数
 */
data class QuickReplyRequest(
    /** 智能体ID */
    @u3007Ooo("agent_id")
    val agentId: String
)
