package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Response for create agent task
 */
data class CreateAgentTaskResponse(
        @u3007Ooo("task_id") val taskId: String,
        @u3007Ooo("msg_id") val msgId: String? = null,
        @u3007Ooo("system_notice_msg") val systemNoticeMsg: List<Any>? = null
)
