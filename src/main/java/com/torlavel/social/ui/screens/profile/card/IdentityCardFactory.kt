/*
 * Builds card content only when the requested owner and the profile's trimmed user ID match,
 * returning null otherwise. Skill, QR and agent data with a different owner are dropped, not
 * rejected.
 */
package com.torlavel.social.ui.screens.profile.card

import app.social.model.AgentConfig
import app.social.model.UserProfile

internal object IdentityCardFactory {
    @JvmStatic
    fun createCard(
        ownerUserId: String?,
        user: UserProfile?,
        agent: AgentConfig?,
        skillCardState: AccountScopedIdentityCardSkillState?,
        qrState: AccountScopedIdentityCardQrState?,
    ): IdentityCardContent? {
        // Missing or blank IDs return null, and both IDs are trimmed before comparing, so " u1"
        // matches "u1".
        val expectedOwner = ownerUserId?.trim()?.takeIf(String::isNotEmpty) ?: return null
        val currentUser = user ?: return null
        val currentOwner = currentUser.userID?.trim()?.takeIf(String::isNotEmpty) ?: return null
        if (currentOwner != expectedOwner) {
            return null
        }
        // Skill state scoped to another owner is ignored, so mainSkill falls back to empty.
        val skillCard = skillCardState
            ?.takeIf { state -> state.ownerUserId == expectedOwner }
            ?.card
        val qrValue = qrState
            ?.takeIf { state -> state.ownerUserId == expectedOwner }
            ?.pageState
            ?.url
            ?.trim()
            ?.takeIf(String::isNotEmpty)
        // Any agent with another userId is dropped, leaving the Tara avatar and colors empty.
        val statusOption = agent?.takeIf { config -> config.userId == currentOwner }
        require(currentUser.userID.isNotBlank()) { "Identity card owner must not be blank" }
        // A blank nickname falls back to a fixed default, and mainSkill is the first non-empty
        // SkillNameTrimmer result.
        return IdentityCardContent(
            ownerUserId = currentUser.userID,
            nickname = currentUser.nickName.trim().ifEmpty { "我" },
            avatarUrl = currentUser.avatarUrl,
            taraAvatarUrl = statusOption?.avatarUrl.orEmpty(),
            taraNumber = currentUser.taraNum,
            title = currentUser.title,
            mainSkill = skillCard?.skills.orEmpty()
                .asSequence()
                .map(SkillNameTrimmer)
                .firstOrNull(String::isNotEmpty)
                .orEmpty(),
            taraColorHexes = statusOption?.color?.uiColor.orEmpty(),
            qrUrl = qrValue?.trim()?.takeIf(String::isNotEmpty),
        )
    }
}
