/*
 * Holds an agent's settings as exchanged in JSON through Gson, with each snake_case key mapped
 * onto a Kotlin property.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * Only the user id, agent id and agent type are required; when built in Kotlin, every other field
 * defaults to null.
 */
data class AgentConfig(
    @SerializedName("user_id") val userId: String,
    @SerializedName("agent_id") val agentId: String,
    @SerializedName("agent_type") val agentType: Int,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("orig_avatar_url") val origAvatarUrl: String? = null,
    @SerializedName("color") val color: AgentColor? = null,
    @SerializedName("intro_prompt") val introPrompt: String? = null,
    @SerializedName("question_prompt") val questionPrompt: String? = null,
    @SerializedName("answer_prompt") val answerPrompt: String? = null,
    @SerializedName("demand_prompt") val demandPrompt: String? = null,
    @SerializedName("default_background_url") val defaultBackgroundUrl: String? = null
)
