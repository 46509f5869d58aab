/*
 * Maps a skill to its name with leading and trailing whitespace removed.
 */
package com.torlavel.social.ui.screens.profile.card

import app.social.model.Skill

internal object SkillNameTrimmer : (Skill) -> String {
    override fun invoke(skill: Skill): String {
        return skill.skillName.trim()
    }
}
