/*
 * A reply entry for an image, with isSent defaulting to true and entryType to 1.
 */
package com.torlavel.chat.chatkit

import com.torlavel.chat_api.entity.BaseReplyMessage

data class ImageReplyMessage(
    override val id: String,
    override val isSent: Boolean = true, // 已发送
    override val content: String,
    override val entryType: Int = 1
) : BaseReplyMessage
