/*
 * Describes one answer with the answering user profile, agent configuration and optional skills
 * and peeked messages, read from snake_case JSON by Gson.
 */
package app.chat.model

import app.social.model.AgentConfig
import app.social.model.Skill
import app.social.model.UserProfile
import com.google.gson.annotations.SerializedName

/**
 * hasForward is the only var, so it can change after parsing; peekMsg and skills may be null.
 */
data class TaraNetAnswer(
    @field:SerializedName("answer_id")
    val answerId: String,
    @field:SerializedName("answer")
    val answer: String,
    @field:SerializedName("user_profile")
    val userProfile: UserProfile,
    @field:SerializedName("agent_config")
    val agentConfig: AgentConfig,
    @field:SerializedName("has_forward")
    var hasForward: Boolean,
    @field:SerializedName("peek_msg")
    val peekMsg: List<String>?,
    @field:SerializedName("skills")
    val skills: List<Skill>? = null
)
