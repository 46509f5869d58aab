package com.torlavel.social.model.chat

import app.social.model.ServerNotice
import com.google.gson.annotations.SerializedName

/**
 * 获取用户未读系统消息响应参数
 */
data class UnreadSysNoticeResponse(
    /** 系统消息列表 */
    @SerializedName("notices")
    val notices: List<ServerNotice>,

    /** 是否还有更多数据，true=有更多数据需要继续拉取，false=已拉取完所有数据 */
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
