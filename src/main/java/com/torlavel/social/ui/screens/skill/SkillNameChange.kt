/*
 * Stores each edited skill name, including its selection, into the shared state that
 * SkillSaveAction later reads.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class SkillNameChange(
    private val currentName: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        currentName.value = value
    }
}
