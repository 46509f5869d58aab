package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 发送新手聊天指令的请求参数
 */
data class NoviceChatRequest(
    /** 进入聊天室的智能体ID */
    @SerializedName("agent_id")
    val agentId: String,

    /**
     * 插入的新手消息类型
     * 1: 圈外人介绍
     * 2: tara net bar 推荐
     */
    @SerializedName("type")
    val type: Int
)
