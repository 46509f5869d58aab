/*
 * Room query result pairing a skill card with every skill row whose skillCardOwnerUserId matches
 * its userId.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Embedded
import androidx.room.Relation

data class SkillCardWithSkills(
    @Embedded val skillCard: SkillCardEntity?,
    @Relation(
        parentColumn = "userId",
        entityColumn = "skillCardOwnerUserId"
    )
    val skills: List<SkillEntity>?
)
