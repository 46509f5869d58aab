package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 获取用户未读系统消息请求参数
 */
data class UnreadSysNoticeRequest(
    /** 每次拉取的各类型条数，默认50 */
    @u3007Ooo("limit")
    val limit: Int = 50
)
