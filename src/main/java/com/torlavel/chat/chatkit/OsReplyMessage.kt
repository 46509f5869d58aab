/*
 * Makes a flow post quotable as a reply: id simply returns osId, and isSent defaults to false.
 */
package com.torlavel.chat.chatkit

import com.torlavel.chat_api.entity.BaseReplyMessage

/**
 * 回复心流（Os）数据：id 为心流的 osId，entryType 为 2（心流消息）
 */
data class OsReplyMessage(
    val osId: String,
    override val content: String,
    override val isSent: Boolean = false,
    override val entryType: Int = 2,
) : BaseReplyMessage {
    override val id: String
        get() = osId
}
