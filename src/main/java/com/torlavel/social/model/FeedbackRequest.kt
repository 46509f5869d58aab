/*
 * Feedback body where type and content are required, contact info must be passed even though it
 * may be null, and ids is sent under the file_ids key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class FeedbackRequest(
    @SerializedName("feedback_type")
    val feedbackType: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("connect_info")
    val connectInfo: String?,
    @SerializedName("file_ids")
    val ids: List<String>? = null,
)
