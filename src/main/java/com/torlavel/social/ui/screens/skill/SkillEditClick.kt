/*
 * A click handler that passes the skill's id to the edit callback, and is ignored when built with
 * isSaving set to true.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

class SkillEditClick(
    private val isSaving: Boolean,
    private val onEditClick: (String) -> Unit,
    private val skill: Skill
) : () -> Unit {
    override fun invoke() {
        if (!isSaving) {
            onEditClick(skill.skillId)
        }
    }
}
