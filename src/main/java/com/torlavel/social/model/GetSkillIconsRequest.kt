package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The cursor is required here; paging starts from whatever string is passed.
 */
data class GetSkillIconsRequest(
    @u3007Ooo("cursor")
    val cursor: String
)
