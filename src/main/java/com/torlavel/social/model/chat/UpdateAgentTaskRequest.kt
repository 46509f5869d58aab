/*
 * Gson request body that names a task by task_id, with nullable content and status to update.
 */
package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

data class UpdateAgentTaskRequest(
    @SerializedName("task_id") val taskId: String,
    @SerializedName("content") val content: String?,
    @SerializedName("status") val status: Int?,
)
