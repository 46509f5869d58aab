package com.torlavel.social.model.conversation

import json.JsonKey

/**
 * 消息预览块。
 */
data class MessagePreview(
    @field:JsonKey("msg_id")
    val msgId: String,

    @field:JsonKey("seq")
    val seq: Long,

    @field:JsonKey("msg_type")
    val messageType: ConversationMessageType,

    @field:JsonKey("text")
    val text: String,

    @field:JsonKey("sender")
    val sender: ConversationSender? = null,

    @field:JsonKey("create_time_ms")
    val createTimeMs: Long? = null,
)
