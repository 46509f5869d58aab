/*
 * Runs when a skill drag ends. A skill that started at or below the separator row but is now above
 * it is moved back to startDragIndex. Otherwise, the separator is removed once no non-deleted
 * skill sits above it. startDragIndex is reset to -1 on every call.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import com.torlavel.social.model.SkillStatus
import app.social.model.Skill

class ReorderOnDragEnd(
    private val skillsList: MutableList<Skill>,
    private val onReorder: () -> Unit,
    private val skill: Skill,
    private val startDragIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        var currentIndex = -1
        var insertionPointIndex = -1
        // Number of live skills placed before the new-skill separator
        var count = 0
        skillsList.forEachIndexed { index, s ->
            if (skill.skillId == s.skillId) {
                currentIndex = index
            }
            if (insertionPointIndex == -1 && s.status != SkillStatus.Deleted.value && s.skillId != "tara_new_skill_separator") {
                count++
            }
            if (s.skillId == "tara_new_skill_separator") {
                insertionPointIndex = index
            }
        }
        // For example, take [A, B, sep, C] with C dragged from index 3 and now at index 1.
        // Removing C gives [A, B, sep], and adding at 3 restores C. onReorder fires only in this
        // case.
        if (startDragIndex.value >= 0 && startDragIndex.value >= insertionPointIndex && currentIndex >= 0 && currentIndex < insertionPointIndex) {
            skillsList.add(startDragIndex.value, skillsList.removeAt(currentIndex))
            onReorder()
        } else if (count == 0 && insertionPointIndex != -1) {
            // No skill is left above the separator, so the separator itself is dropped
            skillsList.removeAt(insertionPointIndex)
        }
        startDragIndex.value = -1
    }
}
