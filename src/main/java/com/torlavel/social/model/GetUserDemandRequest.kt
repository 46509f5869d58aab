/*
 * Request body whose nullable target user id has no default, so every caller must pass it.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GetUserDemandRequest(
    @SerializedName("target_user_id")
    val targetUserId: String?,
)
