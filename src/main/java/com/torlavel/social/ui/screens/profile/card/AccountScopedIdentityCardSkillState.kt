/*
 * Pairs an optional skill card with the user ID that owns it.
 */
package com.torlavel.social.ui.screens.profile.card

import app.social.model.SkillCard

internal data class AccountScopedIdentityCardSkillState(
    val ownerUserId: String,
    val card: SkillCard?,
)
