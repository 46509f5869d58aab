/*
 * Response for a user profile request: the user profile, agent config, nickname-change timing, a
 * guest flag and optional risk info, mapped from snake_case JSON keys by Gson.
 */
package com.torlavel.social.model

import app.social.model.AgentConfig
import app.social.model.UserProfile
import com.torlavel.social.model.foundation.RiskInfo
import com.google.gson.annotations.SerializedName

data class UserProfileResp(
    @SerializedName("user_profile")
    val userProfile: UserProfile,
    @SerializedName("agent_config")
    val agentConfig: AgentConfig,
    // 下次可修改昵称的时间戳
    @SerializedName("next_update_nickname_time")
    val nextUpdateNicknameTime: Long?,
    // 修改昵称cd
    @SerializedName("update_nickname_interval")
    val updateNicknameInterval: Long?,
    // 是否为游客
    @SerializedName("is_guest")
    val isGuest: Boolean = false,
    // 风控信息
    @SerializedName("risk_info")
    val riskInfo: RiskInfo? = null
)
