/*
 * Plain holder for an owner id, an agent id, avatar data, color lists and alpha.
 */
package com.torlavel.social.foundation.h5

data class CurrentUserTaraSource(
    val ownerUserId: String,
    val agentId: String,
    val avatarUrl: String?,
    val avatarColors: List<String>,
    val uiColors: List<String>,
    val alpha: Float,
)
