package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * A null targetUserId sends no target, so no user is named.
 */
data class GetSkillCardRequest(

    @u3007Ooo("target_user_id")
    val targetUserId: String? = null,
)
