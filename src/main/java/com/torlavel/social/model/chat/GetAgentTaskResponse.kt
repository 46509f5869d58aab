package com.torlavel.social.model.chat

import app.chat.model.AgentTask
import com.google.gson.annotations.SerializedName

/**
 * Response for get agent task
 */
data class GetAgentTaskResponse(
        @SerializedName("agent_task") val agentTask: AgentTask?,
        @SerializedName("task_mode") val taskMode: Int = AgentTaskMode.Auto.value,
        @SerializedName("role") val role: String? = null
)
