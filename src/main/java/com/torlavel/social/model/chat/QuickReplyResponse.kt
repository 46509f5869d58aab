package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * 获取快捷回复响应
 */
data class QuickReplyResponse(
    /** 快捷回复选项列表 */
    @SerializedName("options")
    val options: List<String>
)
