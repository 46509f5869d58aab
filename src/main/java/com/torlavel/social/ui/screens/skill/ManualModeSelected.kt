/*
 * A no-argument callback that requests MANUAL mode through the supplied mode-change function.
 */
package com.torlavel.social.ui.screens.skill

import com.torlavel.social.viewmodel.skill.AddSkillMode

internal class ManualModeSelected(
    private val onModeChange: (AddSkillMode) -> Unit
) : () -> Unit {
    override fun invoke() {
        onModeChange(AddSkillMode.MANUAL)
    }
}
