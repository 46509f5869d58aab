/*
 * Selects the skill with the given id from the list as the one being edited; an id with no match
 * sets the selection to null.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import app.social.model.Skill

internal class SelectEditingSkillAction(private val skillsList: androidx.compose.runtime.snapshots.SnapshotStateList<Skill>, private val editingSkill: MutableState<Skill?>) : (String) -> Unit {
    override fun invoke(skillId: String) {
        editingSkill.value = skillsList.firstOrNull { it.skillId == skillId }
    }
}
