/*
 * Carries a user's id, nickname and avatar URL, plus an optional title and tara number.
 */
package com.torlavel.social.foundation.h5

data class H5CurrentUserProfileSource(
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val title: String?,
    val taraNumber: String?,
)
