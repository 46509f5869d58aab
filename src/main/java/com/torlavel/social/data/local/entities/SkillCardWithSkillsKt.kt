/*
 * Builds the domain SkillCard from a card row and its skill rows, falling back to an empty card
 * when the row is missing.
 */
package com.torlavel.social.data.local.entities

import app.social.model.SkillCard
import com.torlavel.social.model.SkillStatus

/**
 * SkillCardWithSkills → SkillCard, skills in skillOrder. With filterDeleted, skills whose status
 * is Deleted are left out. A missing card row gives an empty card.
 */
fun SkillCardWithSkills?.toSkillCard(filterDeleted: Boolean): SkillCard {
    val skills = this?.skills.orEmpty()
        .filter { !filterDeleted || it.status != SkillStatus.Deleted.value }
        .sortedBy { it.skillOrder }
        .map { it.toSkill() }
    // The fallback keeps the filtered skills but sets total to 0, so total can be 0 while skills
    // is not empty.
    return this?.skillCard?.toSkillCard(skills)
        ?: SkillCard(title = "", skills = skills, skillCursor = "", total = 0)
}
