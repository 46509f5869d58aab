/*
 * A no-argument handler that passes its skill to the delete callback, and does nothing if isSaving
 * was true at construction.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

class SkillDeleteClick(
    private val isSaving: Boolean,
    private val onDeleteClick: (Skill) -> Unit,
    private val skill: Skill
) : () -> Unit {
    override fun invoke() {
        if (!isSaving) {
            onDeleteClick(skill)
        }
    }
}
