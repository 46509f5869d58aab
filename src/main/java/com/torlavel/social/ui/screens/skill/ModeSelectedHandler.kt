/*
 * Forwards a user-chosen mode to the view model as an OnModeChange event; its type matches the
 * mode-change function that IntelligentModeSelected and ManualModeSelected take.
 */
package com.torlavel.social.ui.screens.skill

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillMode
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class ModeSelectedHandler(
    private val viewModel: AddSkillViewModel
) : (AddSkillMode) -> Unit {
    override fun invoke(mode: AddSkillMode) {
        viewModel.onEvent(AddSkillEvent.OnModeChange(mode))
    }
}
