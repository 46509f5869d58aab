package com.torlavel.chat.chatkit

import com.torlavel.chat_api.entity.BaseReplyMessage

/**
 * 回复文本消息数据
 */
data class TextReplyMessage(
    override val id: String,
    override val isSent: Boolean = true,
    override val content: String,
    override val entryType: Int = 1,

    ) : BaseReplyMessage
