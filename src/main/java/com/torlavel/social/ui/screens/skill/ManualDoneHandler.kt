/*
 * Turns a done click on the manual form into an OnDoneClicked event, the same event the
 * intelligent tab's handler sends.
 */
package com.torlavel.social.ui.screens.skill

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class ManualDoneHandler(
    private val viewModel: AddSkillViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(AddSkillEvent.OnDoneClicked)
    }
}
