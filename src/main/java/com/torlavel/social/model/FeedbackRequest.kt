package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The property is named ids but is sent under the file_ids key.
 */
data class FeedbackRequest(
    @u3007Ooo("feedback_type")
    val feedbackType: Int,
    @u3007Ooo("content")
    val content: String,
    @u3007Ooo("connect_info")
    val connectInfo: String?,
    @u3007Ooo("file_ids")
    val ids: List<String>? = null,
)
