/*
 * Holds one chat message: four identity fields are required, while seven payload fields are
 * optional and default to null.
 */
package com.torlavel.chat.mvi.vm

data class ChatMessageResponse(
    val role: String,
    val msg_id: String,
    val create_time: Long,
    val msg_type: Int,
    val text_msg: String? = null,
    val tool_msg: Any? = null,
    val reply_msg: Any? = null,
    val file_id: String? = null,
    val file_url: String? = null,
    val thumb_img_url: String? = null,
    val emoji: Any? = null
)
