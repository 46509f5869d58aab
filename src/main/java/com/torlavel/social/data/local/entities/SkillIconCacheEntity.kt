/*
 * Maps the icon-cache Room rows to the domain icon and category models, and back again.
 */
package com.torlavel.social.data.local.entities

import app.social.model.SkillIconCategory
import app.social.model.SkillIconInfo

fun SkillIconInfoEntity.toDomainModel(): SkillIconInfo {
    return SkillIconInfo(
        this.iconName,
        this.iconUrl
    )
}

/**
 * The icons come from the Room relation that joins on the category name.
 */
fun SkillIconCategoryWithIcons.toDomainModel(): SkillIconCategory {
    return SkillIconCategory(
        this.category.category,
        this.icons.map { it.toDomainModel() }
    )
}

/**
 * The caller supplies the category because the domain icon has none, and a matching
 * skill_icon_category row must exist to satisfy the foreign key.
 */
fun SkillIconInfo.toEntity(category: String): SkillIconInfoEntity {
    return SkillIconInfoEntity(
        iconName = this.iconName,
        iconUrl = this.iconUrl,
        category = category // 复用传入的分类名称
    )
}

fun SkillIconCategory.toEntity(): SkillIconCategoryEntity {
    return SkillIconCategoryEntity(
        category = this.category // 仅保留分类名称
    )
}
