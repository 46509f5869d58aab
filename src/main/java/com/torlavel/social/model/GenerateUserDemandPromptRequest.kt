package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Only the user id is required; demand, desc and file ids default to null.
 */
data class GenerateUserDemandPromptRequest(
    @u3007Ooo("user_id")
    val userId: String,
    @u3007Ooo("demand")
    val demand: String? = null,
    @u3007Ooo("desc")
    val desc: String? = null,
    @u3007Ooo("file_ids")
    val fileIds: List<String>? = null,
)
