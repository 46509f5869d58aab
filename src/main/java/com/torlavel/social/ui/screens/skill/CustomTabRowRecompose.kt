/*
 * Holds a selected mode and a mode-change callback fixed at construction, and when invoked during
 * composition hands both unchanged to CustomTabRow, keeping no state of its own.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.skill.AddSkillMode

// Vuelve a componer CustomTabRow con los mismos argumentos.
internal class CustomTabRowRecompose(
    private val selectedMode: AddSkillMode,
    private val onModeChange: (AddSkillMode) -> Unit
) {
    @Composable
    operator fun invoke() {
        CustomTabRow(
            currentMode = selectedMode,
            onModeChange = onModeChange
        )
    }
}
