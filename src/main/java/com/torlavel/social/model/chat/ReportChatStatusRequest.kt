package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 上报聊天状态请求参数
 */
data class ReportChatStatusRequest(
    /** 会话ID */
    @u3007Ooo("session_id")
    val sessionId: String,

    /** 聊天状态 */
    @u3007Ooo("chat_status")
    val chatStatus: Int
)
