package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Response for create agent task
 */
data class CreateAgentTaskResponse(
        @SerializedName("task_id") val taskId: String,
        @SerializedName("msg_id") val msgId: String? = null,
        @SerializedName("system_notice_msg") val systemNoticeMsg: List<Any>? = null
)
