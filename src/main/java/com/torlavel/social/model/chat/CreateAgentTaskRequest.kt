/*
 * Request body for creating an agent task in a chat, serialized by Gson with snake_case keys.
 * agentId, chatUserId, taskType and role are required, and the other content fields may be null.
 * memoryStatus defaults to 1, the same number as AgentMemoryStatus.Public.value.
 */
package com.torlavel.social.model.chat

import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.google.gson.annotations.SerializedName

/**
 * Codes are stored as raw Int and String values, so the request takes an enum's value, such as
 * ChatFromRole.value, rather than the enum itself.
 */
data class CreateAgentTaskRequest(
    @SerializedName("agent_id")
    val agentId: String,
    @SerializedName("chat_user_id")
    val chatUserId: String,
    @SerializedName("task_type")
    val taskType: Int,
    @SerializedName("msg_id")
    val msgId: String?,
    @SerializedName("reply_msg")
    val replyMsg: ReplyMsg?,
    @SerializedName("file_id")
    val fileId: String?,
    @SerializedName("emoji")
    val emoji: Emoji?,
    @SerializedName("chat_msg_type")
    val chatMsgType: Int?,
    @SerializedName("question")
    val question: String?,
    @SerializedName("contact_info_type")
    val contactInfoType: Int?,
    @SerializedName("chat_content")
    val chatContent: String?,
    @SerializedName("memory_status")
    val memoryStatus: Int = 1,
    @SerializedName("role")
    val role: String,
)
