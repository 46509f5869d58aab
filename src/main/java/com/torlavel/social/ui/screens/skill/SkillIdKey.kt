/*
 * A lazy-list key function that ignores the index and returns skillId.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

object SkillIdKey : (Int, Skill) -> String {
    override fun invoke(index: Int, skill: Skill): String = skill.skillId
}
