package com.torlavel.social.data

import app.social.model.SkillIconCategory

/**
 * Fetches all available skill icons through the repository.
 */
internal class SkillIconsFetcher(
    private val receiver: SocialRepository,
) {
    /**
     * Returns whatever the repository fetch yields; failures propagate to the caller.
     */
    suspend operator fun invoke(): List<SkillIconCategory> = receiver.fetchAllSkillIcons()
}
