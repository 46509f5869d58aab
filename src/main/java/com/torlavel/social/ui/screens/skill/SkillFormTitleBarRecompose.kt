/*
 * Captures the title bar's inputs and renders SkillFormTitleBar with them as a composable lambda.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable

private class SkillFormTitleBarRecompose(
    private val title: String,
    private val isSaving: Boolean,
    private val onDismiss: () -> Unit,
    private val onSave: () -> Unit,
    private val enableSave: Boolean,
    private val saveContentDescription: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The arguments are passed in their declared order, so reordering the fields here changes
        // which value each parameter receives.
        SkillFormTitleBar(title, isSaving, onDismiss, onSave, enableSave, saveContentDescription)
    }
}
