/*
 * Treats each emitted skill id as a deletion: it marks the matching skill Deleted in place, then
 * removes the separator entry once every entry before it is deleted, with isDeleting true
 * throughout.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import com.torlavel.social.model.SkillStatus
import app.social.model.Skill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class SkillDeleteCollector(
    private val scope: CoroutineScope,
    private val isDeleting: MutableState<Boolean>,
    private val skillsList: androidx.compose.runtime.snapshots.SnapshotStateList<Skill>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        isDeleting.value = true
        try {
            // An id that is not in the list changes nothing here.
            skillsList.find { it.skillId == value }?.status = SkillStatus.Deleted.value

            // 处理"新Skill"分隔符
            val separatorIndex = skillsList.indexOfFirst { it.skillId == "tara_new_skill_separator" }
            if (separatorIndex >= 0) {
                // 检查分隔符前面的所有Skill是否都已删除
                val allBeforeDeleted = (0 until separatorIndex).all { skillsList[it].status == SkillStatus.Deleted.value }
                if (allBeforeDeleted) {
                    // 如果分隔符前的所有Skill都已删除，移除分隔符本身
                    skillsList.removeAt(separatorIndex)
                }
            }
        } catch (_: Throwable) {
        } finally {
            // Runs whether the update succeeds or throws, since errors are caught and dropped.
            isDeleting.value = false
        }
    }
}
