package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * targetUserId has no default, so callers must pass null explicitly.
 */
data class GetUserDemandRequest(
    @u3007Ooo("target_user_id")
    val targetUserId: String?,
)
