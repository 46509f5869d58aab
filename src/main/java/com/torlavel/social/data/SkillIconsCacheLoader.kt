package com.torlavel.social.data

import app.social.model.SkillIconCategory
import com.torlavel.social.data.local.entities.toDomainModel

/**
 * Loads and maps the skill icons cache into the domain model.
 */
internal class SkillIconsCacheLoader(
    private val repository: SocialRepository,
) {
    /**
     * Reads only the local cache; an empty cache returns an empty list without fetching.
     */
    suspend operator fun invoke(): List<SkillIconCategory> =
        repository.db.skillIconCacheDao().getCategoriesWithIcons().map { it.toDomainModel() }
}
