/*
 * Bundles an optional profile, a ban flag and display text, all defaulting to null or false.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.UserProfile

data class UserProfileRiskPresentation(
    val profile: UserProfile? = null,
    val isBanned: Boolean = false,
    val title: String? = null,
    val projectedNickname: String? = null
)
