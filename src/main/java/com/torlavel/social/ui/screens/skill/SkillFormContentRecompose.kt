/*
 * Captures the form's current values and callbacks and renders SkillFormContent with them as a
 * composable lambda. The lambda draws again with these values whenever it is invoked.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

private class SkillFormContentRecompose(
    private val name: TextFieldValue,
    private val desc: TextFieldValue,
    private val iconUrl: String?,
    private val onNameChange: (TextFieldValue) -> Unit,
    private val onDescChange: (TextFieldValue) -> Unit,
    private val onIconClick: () -> Unit,
    private val enableSave: (Boolean) -> Unit,
    private val enabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SkillFormContent(
            name,
            desc,
            iconUrl.orEmpty(),
            onNameChange,
            onDescChange,
            onIconClick,
            enableSave,
            enabled
        )
    }
}
