/*
 * Stores cached skill icons, each under one category row, so deleting a category also deletes its
 * icons.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The category index serves both the cascade delete and the relation lookup.
 */
@Entity(
    tableName = "skill_icon_info",
    foreignKeys = [
        ForeignKey(
            entity = SkillIconCategoryEntity::class,
            parentColumns = ["category"],
            childColumns = ["category"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("category")]
)
data class SkillIconInfoEntity(
    @PrimaryKey val iconName: String,
    val iconUrl: String,
    val category: String
)
