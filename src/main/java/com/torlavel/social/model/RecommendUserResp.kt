package com.torlavel.social.model

import app.social.model.RecommendUser
import u6c11u53cb.u3007Ooo

/**
 * recommendInterval is a Long here but an Int in RecommendUsersRequest.
 */
data class RecommendUserResp(
    @u3007Ooo("recommend_interval")
    val recommendInterval: Long,
    @u3007Ooo("next_recommend_time")
    val nextRecommendTime: Long,
    @u3007Ooo("users")
    val users: List<RecommendUser>,
)
