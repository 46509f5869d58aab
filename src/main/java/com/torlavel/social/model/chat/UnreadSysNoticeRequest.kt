package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 获取用户未读系统消息请求参数
 */
data class UnreadSysNoticeRequest(
    /** 每次拉取的各类型条数，默认50 */
    @SerializedName("limit")
    val limit: Int = 50
)
