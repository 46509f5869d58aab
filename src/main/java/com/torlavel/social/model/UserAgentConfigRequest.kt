package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * 获取用户可见agent配置请求
 */
data class UserAgentConfigRequest(
    @SerializedName("agent_type")
    val agentType: Int = 2,
)
