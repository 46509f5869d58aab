/*
 * Builds the saved skill by copying the original and replacing its name, description and icon with
 * the current edits. It then passes the result to the save callback.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.Skill

private class SkillSaveAction(
    private val onSave: (Skill) -> Unit,
    private val skill: Skill,
    private val currentName: MutableState<TextFieldValue>,
    private val currentDesc: MutableState<TextFieldValue>,
    private val currentIcon: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onSave(
            skill.copy(
                skillName = currentName.value.text.trimEnd(),
                skillDesc = currentDesc.value.text.trimEnd(),
                skillIcon = currentIcon.value
            )
        )
    }
}
