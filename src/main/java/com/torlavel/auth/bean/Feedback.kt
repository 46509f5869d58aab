package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * Wire names come from JsonName; connectInfo may be null when no contact is given.
 */
data class Feedback(
    @JsonName("feedback_type")
    val feedbackType: Int,
    val content: String,
    @JsonName("connect_info")
    val connectInfo: String?,
)
