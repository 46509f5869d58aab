/*
 * Request body for user recommendations, keyed by a RecommendScene value.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class RecommendUsersRequest(
    // 场景，取值见 RecommendScene
    @SerializedName("scene")
    val scene: Int,


    @SerializedName("recommend_interval")
    val recommendInterval: Int? = null,

)
