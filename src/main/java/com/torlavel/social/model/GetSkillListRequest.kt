package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Limit defaults to 30 per page; the returned cursor fetches the next page.
 */
data class GetSkillListRequest(

    @u3007Ooo("cursor")
    val cursor: String,

    @u3007Ooo("limit")
    val limit: Int = 30,

    @u3007Ooo("target_user_id")
    val targetUserId: String? = null,
)
