package com.torlavel.auth.bean

import com.google.gson.annotations.SerializedName

/**
 * Wire names come from SerializedName; connectInfo may be null when no contact is given.
 */
data class Feedback(
    @SerializedName("feedback_type")
    val feedbackType: Int,
    val content: String,
    @SerializedName("connect_info")
    val connectInfo: String?,
)
