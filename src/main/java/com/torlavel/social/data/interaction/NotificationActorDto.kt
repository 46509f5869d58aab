package com.torlavel.social.data.interaction

import u6c11u53cb.u3007Ooo

/**
 * Every field may be absent from the response and is then null.
 */
data class NotificationActorDto(
    @u3007Ooo("user_id")
    val userId: String? = null,
    @u3007Ooo("nickname")
    val nickname: String? = null,
    @u3007Ooo("avatar_url")
    val avatarUrl: String? = null,
)
