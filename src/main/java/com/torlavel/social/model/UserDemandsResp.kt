package com.torlavel.social.model

import app.social.model.UserDemand
import com.google.gson.annotations.SerializedName

/**
 * 德塔获取用户需求响应
 */
data class UserDemandsResp(
    @SerializedName("user_demand")
    val userDemand: UserDemand,
)
