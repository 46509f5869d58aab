/*
 * A click handler that forwards the bound skill's id to the expand callback.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

class SkillExpandClick(
    private val onExpandSkill: (String) -> Unit,
    private val skill: Skill
) : () -> Unit {
    override fun invoke() = onExpandSkill(skill.skillId)
}
