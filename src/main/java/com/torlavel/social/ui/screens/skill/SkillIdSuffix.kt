package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

/** Last 6 chars of skill id. */
private object SkillIdSuffix : (Skill) -> String {

    /**
     * Ids shorter than six characters are returned whole, and an empty id gives an empty string.
     */
    override operator fun invoke(skill: Skill): String = skill.skillId.takeLast(6)
}
