package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 邀请信息
 */
data class ReferralInfo(
    @SerializedName("invite_code")
    val inviteCode: String = "",              // 邀请码
    @SerializedName("user_profile")
    val userProfile: UserProfile? = null,     // 用户资料(可能为null)
    @SerializedName("agent_config")
    val agentConfig: AgentConfig? = null      // Agent配置(可能为null)
)
