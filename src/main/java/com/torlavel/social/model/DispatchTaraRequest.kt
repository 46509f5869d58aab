/*
 * Request body naming a moment and a target user, with optional text; only text may be null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class DispatchTaraRequest(
    @SerializedName("moment_id")
    val momentId: String,
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("text")
    val text: String? = null,
)
