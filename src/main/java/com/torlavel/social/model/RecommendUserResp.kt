/*
 * Gson-mapped user recommendation result: the recommended users plus recommend_interval and
 * next_recommend_time, both read as Long.
 */
package com.torlavel.social.model

import app.social.model.RecommendUser
import com.google.gson.annotations.SerializedName

data class RecommendUserResp(
    @SerializedName("recommend_interval")
    val recommendInterval: Long,
    @SerializedName("next_recommend_time")
    val nextRecommendTime: Long,
    @SerializedName("users")
    val users: List<RecommendUser>,
)
