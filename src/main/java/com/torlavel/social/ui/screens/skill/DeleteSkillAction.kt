/*
 * Checks a skill deletion request: the skill is stored in deleteSkill only when another live skill
 * remains, otherwise a message is shown in boxScope.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import app.social.model.Skill
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

// 仅当还存在其它未删除的 Skill 时才允许删除
internal class DeleteSkillAction(private val skillsList: androidx.compose.runtime.snapshots.SnapshotStateList<Skill>, private val boxScope: BoxScope, private val deleteSkill: MutableState<Skill?>) : (Skill) -> Unit {
    override fun invoke(skill: Skill) {
        // A live skill has a different id, is not the separator entry, and is not Deleted; e.g.
        // [A, separator, B(Deleted)] leaves nothing when deleting A.
        val hasOther = skillsList.any {
            it.skillId != skill.skillId &&
            it.skillId != "tara_new_skill_separator" &&
            it.status != SkillStatus.Deleted.value
        }
        if (hasOther) deleteSkill.value = skill
        else InteractionUiHelper.showMessage(boxScope, "至少需要有1个 Skill")
    }
}
