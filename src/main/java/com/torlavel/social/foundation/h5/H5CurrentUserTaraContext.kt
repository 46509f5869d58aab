/*
 * Holds an agent id, an avatar URL and a color context as one value.
 */
package com.torlavel.social.foundation.h5

data class H5CurrentUserTaraContext(
    val agentId: String,
    val avatarUrl: String,
    val color: H5CurrentUserTaraColorContext,
)
