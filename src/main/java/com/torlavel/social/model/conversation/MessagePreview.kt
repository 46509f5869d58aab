package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 消息预览块。
 */
data class MessagePreview(
    @field:SerializedName("msg_id")
    val msgId: String,

    @field:SerializedName("seq")
    val seq: Long,

    @field:SerializedName("msg_type")
    val messageType: ConversationMessageType,

    @field:SerializedName("text")
    val text: String,

    @field:SerializedName("sender")
    val sender: ConversationSender? = null,

    @field:SerializedName("create_time_ms")
    val createTimeMs: Long? = null,
)
