/*
 * Turns a done click into an OnDoneClicked event for the view model, the same event
 * ManualDoneHandler sends.
 */
package com.torlavel.social.ui.screens.skill

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class IntelligentDoneHandler(
    private val viewModel: AddSkillViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(AddSkillEvent.OnDoneClicked)
    }
}
