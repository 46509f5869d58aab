package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * 获取用户信息请求
 */
data class UserInfoRequest(
    @SerializedName("target_user_id") val targetUserId: String? = null,
    @SerializedName("agent_id") val agentId: String? = null,
    @SerializedName("tara_num") val taraNum: String? = null,
)
