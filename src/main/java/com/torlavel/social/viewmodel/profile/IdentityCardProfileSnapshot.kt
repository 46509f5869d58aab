/*
 * Immutable bundle of a user profile with its agent configuration and identity card skill state,
 * either of which may be null.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.ui.screens.profile.card.AccountScopedIdentityCardSkillState
import app.social.model.AgentConfig
import app.social.model.UserProfile

internal data class IdentityCardProfileSnapshot(
    val profile: UserProfile,
    val agentConfig: AgentConfig?,
    val skillCard: AccountScopedIdentityCardSkillState?,
)
