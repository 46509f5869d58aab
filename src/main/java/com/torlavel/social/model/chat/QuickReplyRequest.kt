package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 获取快捷回复请求参数
 */
data class QuickReplyRequest(
    /** 智能体ID */
    @SerializedName("agent_id")
    val agentId: String
)
