package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Moment and target user are required, while text may be left out as null.
 */
data class DispatchTaraRequest(
    @u3007Ooo("moment_id")
    val momentId: String,
    @u3007Ooo("target_user_id")
    val targetUserId: String,
    @u3007Ooo("text")
    val text: String? = null,
)
