package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * 获取快捷回复响应
 */
data class QuickReplyResponse(
    /** 快捷回复选项列表 */
    @u3007Ooo("options")
    val options: List<String>
)
