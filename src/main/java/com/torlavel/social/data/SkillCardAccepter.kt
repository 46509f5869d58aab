package com.torlavel.social.data

import app.social.model.SkillCard

/**
 * Stores an accepted skill card for a user, with its total set to the
 * remainder up to 30 (never below zero).
 */
internal class SkillCardAccepter(
    private val repository: SocialRepository,
) {
    suspend operator fun invoke(userId: String, skillCard: SkillCard) {
        // Stores the remaining amount up to 30, clamped at zero: total 12 stores 18, total 35
        // stores 0.
        val refreshedCard = skillCard.copy(total = maxOf(0, 30 - skillCard.total))
        repository.localUserDao.refreshSkillCardWithSkills(userId, refreshedCard)
    }
}
