package app.chat.model

import com.google.gson.annotations.SerializedName

/**
 * 代表一条 agent 任务.
 */
data class AgentTask(
    @field:SerializedName("task_id")
    val taskId: String,
    @field:SerializedName("user_id")
    val userId: String,
    @field:SerializedName("chat_user_id")
    val chatUserId: String,
    @field:SerializedName("agent_id")
    val agentId: String,
    @field:SerializedName("content")
    val content: String,
    @field:SerializedName("status")
    val status: Int
)
