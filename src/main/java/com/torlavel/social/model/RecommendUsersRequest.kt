package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * scene takes a RecommendScene value, such as 1 for WORLD, and the interval may stay null.
 */
data class RecommendUsersRequest(
    // 场景，取值见 RecommendScene
    @u3007Ooo("scene")
    val scene: Int,


    @u3007Ooo("recommend_interval")
    val recommendInterval: Int? = null,

)
