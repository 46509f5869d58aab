package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 停止对话请求
 */
data class StopTaraNetRequest(
    /** 智能体ID */
    @SerializedName("agent_id")
    val agentId: String
)
