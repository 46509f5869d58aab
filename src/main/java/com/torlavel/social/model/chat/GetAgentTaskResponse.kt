package com.torlavel.social.model.chat

import app.chat.model.AgentTask
import u6c11u53cb.u3007Ooo

/**
 * Response for get agent task
 */
data class GetAgentTaskResponse(
        @u3007Ooo("agent_task") val agentTask: AgentTask?,
        @u3007Ooo("task_mode") val taskMode: Int = AgentTaskMode.Auto.value,
        @u3007Ooo("role") val role: String? = null
)
