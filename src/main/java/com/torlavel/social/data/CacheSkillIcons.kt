/*
 * Rebuilds the local skill icon cache from fetched categories: each category becomes a category
 * entity, and each category's icons become icon entities that carry that category's value, before
 * the old rows are swapped out in one Room transaction.
 */
package com.torlavel.social.data

import androidx.room.withTransaction
import app.social.model.SkillIconCategory
import app.social.model.SkillIconInfo
import com.torlavel.social.data.local.entities.SkillIconCategoryEntity
import com.torlavel.social.data.local.entities.SkillIconInfoEntity
import com.torlavel.social.data.local.entities.toEntity

internal suspend fun SocialRepository.cacheSkillIcons(
    categories: List<SkillIconCategory>,
) {
    val categoryEntities: List<SkillIconCategoryEntity> = categories.map { category ->
        category.toEntity()
    }
    val iconEntities: List<SkillIconInfoEntity> =
        categories.flatMap { category ->
            category.icons.map { icon: SkillIconInfo ->
                icon.toEntity(category.category)
            }
        }
    // Replace the whole cache atomically: clear icons and categories, then store the new ones.
    db.withTransaction {
        db.skillIconCacheDao().deleteAllIcons()
        db.skillIconCacheDao().deleteAllCategories()
        // With an empty input list, both tables are left empty.
        db.skillIconCacheDao().saveCategories(categoryEntities)
        db.skillIconCacheDao().saveIcons(iconEntities)
    }
}
