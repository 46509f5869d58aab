/*
 * Paged skill-list request with a required cursor, a limit of 30 unless given, and an optional
 * target user.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GetSkillListRequest(

    @SerializedName("cursor")
    val cursor: String,

    @SerializedName("limit")
    val limit: Int = 30,

    @SerializedName("target_user_id")
    val targetUserId: String? = null,
)
