/*
 * Room row for a skill card keyed by userId, so each user stores at most one card.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "skill_cards")
data class SkillCardEntity(
    @PrimaryKey val userId: String,
    val title: String,
    val skillCursor: String,
    val total: Int,
    val color: String,
    val processingRecordId: String? = null,
    val remainCount: Int = 30 // 剩余可编辑技能数量
)
