/*
 * Renders one row of a reorderable skills list, choosing from the item at the given index between
 * a separator, a full skill row, or nothing. The screen's state and callbacks are passed in once,
 * and invoke is then called for each index from the list's item block. Auto-connect state arrives
 * as MutableState and is read during composition, so changes to it recompose the rows. In edit
 * mode each row gets a drag handle whose stop handler receives the shared skill list, the reorder
 * callback and the start-index state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.torlavel.social.model.SkillStatus
import app.social.model.Skill
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class SkillItemContent(
    private val items: List<Any?>,
    private val reorderableState: ReorderableLazyListState,
    private val isEditing: Boolean,
    private val isSaving: Boolean,
    private val isFirstEntry: Boolean,
    private val fromOnBoarding: Boolean,
    private val expandedSkillIds: Set<String>,
    private val isMine: Boolean,
    private val skillColor: Long,
    private val canEnterEditByLongPress: Boolean,
    private val onEnterEditByLongPress: () -> Unit,
    private val resolvedAutoConnectGlowColors: List<Color>,
    private val autoConnectPickTargetReady: MutableState<Boolean>,
    private val autoConnectCursorSkillId: MutableState<String>,
    private val autoConnectLandedSkillId: MutableState<String>,
    private val haptic: HapticFeedback,
    private val skillsList: MutableList<Skill>,
    private val onReorder: () -> Unit,
    private val startDragIndex: MutableState<Int>,
    private val onChatClick: (Skill) -> Unit,
    private val onEditClick: (String) -> Unit,
    private val onDeleteClick: (Skill) -> Unit,
    private val onExpandSkill: (String) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, i: Int) {
        // Every item that reaches this point must be a Skill, including the separator entry; any
        // other type, or a null, throws ClassCastException.
        val skill = items[i] as Skill
        // The key must be the same skillId the list uses for this item so the reorder state can
        // match rows; dragging is off outside edit mode and while saving.
        lazyItemScope.ReorderableItem(
            state = reorderableState,
            key = skill.skillId,
            enabled = isEditing && !isSaving
        ) { _ ->
            // Only the first ten items animate on first entry
            AnimatedEntryItem(index = i, shouldAnimate = isFirstEntry && i < 10) {
                when {
                    // Placeholder entry that separates newly added skills
                    skill.skillId == "tara_new_skill_separator" -> {
                        // During onboarding the separator still takes an item slot but draws
                        // nothing.
                        if (!fromOnBoarding) NewSkillSeparator()
                    }

                    // Deleted skills keep their slot and key but draw nothing.
                    skill.status != SkillStatus.Deleted.value -> {
                        // Example: with the cursor on a, landed on b and ready true, both a and b
                        // are highlighted; with ready false, neither is.
                        val autoConnectHighlight = autoConnectPickTargetReady.value &&
                            (skill.skillId == autoConnectCursorSkillId.value || skill.skillId == autoConnectLandedSkillId.value)
                        // autoConnectLanded is computed without the ready flag, so a row can be
                        // marked landed while not highlighted.
                        SkillItem(
                            skill = skill,
                            fromOnBoarding = fromOnBoarding,
                            isMine = isMine,
                            isEditing = isEditing,
                            skillColor = Color(skillColor),
                            canEnterEditByLongPress = canEnterEditByLongPress,
                            onChatClick = SkillChatClick(onChatClick, skill),
                            onEditClick = SkillEditClick(isSaving, onEditClick, skill),
                            onDeleteClick = SkillDeleteClick(isSaving, onDeleteClick, skill),
                            onEnterEditByLongPress = onEnterEditByLongPress,
                            dragHandleModifier = if (isEditing) {
                                // draggableHandle belongs to the ReorderableItem scope, so it can
                                // only be built inside this lambda; outside edit mode the row gets
                                // a plain Modifier and no handle.
                                Modifier.draggableHandle(
                                    onDragStarted = HapticLongPress(haptic),
                                    onDragStopped = ReorderOnDragEnd(
                                        skillsList,
                                        onReorder,
                                        skill,
                                        startDragIndex
                                    )
                                )
                            } else Modifier,
                            autoConnectHighlighted = autoConnectHighlight,
                            autoConnectLanded = skill.skillId == autoConnectLandedSkillId.value,
                            autoConnectGlowColors = resolvedAutoConnectGlowColors,
                            expanded = expandedSkillIds.contains(skill.skillId),
                            onExpand = SkillExpandClick(onExpandSkill, skill)
                        )
                    }
                }
            }
        }
    }
}
