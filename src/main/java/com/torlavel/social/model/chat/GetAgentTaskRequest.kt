package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Request for get agent task
 */
data class GetAgentTaskRequest(@SerializedName("task_id") val taskId: String)
