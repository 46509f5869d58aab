/*
 * Adds a skill id to the expanded set by assigning a new set; an id already present changes
 * nothing.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

internal class ExpandSkillAction(private val expandedSkillIds: MutableState<Set<String>>) : (String) -> Unit {
    override fun invoke(skillId: String) {
        expandedSkillIds.value = expandedSkillIds.value + skillId
    }
}
