/*
 * Request body for listing moments, sent with the JSON keys cursor, target_user_id and limit.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ListMomentRequest(
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("target_user_id")
    val targetId: String? = null,
    @SerializedName("limit")
    val limit: Int = 20,
)
