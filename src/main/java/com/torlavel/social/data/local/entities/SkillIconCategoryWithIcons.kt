/*
 * Room loads one category row together with every skill_icon_info row whose category column
 * matches it.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Embedded
import androidx.room.Relation

data class SkillIconCategoryWithIcons(
    @Embedded val category: SkillIconCategoryEntity,
    @Relation(
        parentColumn = "category",
        entityColumn = "category"
    )
    val icons: List<SkillIconInfoEntity>
)
