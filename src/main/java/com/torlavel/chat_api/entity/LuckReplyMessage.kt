package com.torlavel.chat_api.entity

/**
 * 运势消息
 */
data class LuckReplyMessage(
    override val id: String,
    override  val isSent: Boolean = true,
    override val content: String,
    override val entryType: Int = 3,
    val questionType: Int?
) : BaseReplyMessage
