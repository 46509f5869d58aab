package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 上报聊天状态请求参数
 */
data class ReportChatStatusRequest(
    /** 会话ID */
    @SerializedName("session_id")
    val sessionId: String,

    /** 聊天状态 */
    @SerializedName("chat_status")
    val chatStatus: Int
)
