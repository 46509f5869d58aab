/*
 * Request body with an optional target user id, null by default.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GetSkillCardRequest(

    @SerializedName("target_user_id")
    val targetUserId: String? = null,
)
