package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Request for get agent task
 */
data class GetAgentTaskRequest(@u3007Ooo("task_id") val taskId: String)
