package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

// 技能图标分类实体
@Entity(tableName = "skill_icon_category")
data class SkillIconCategoryEntity(
    @PrimaryKey val category: String
)
