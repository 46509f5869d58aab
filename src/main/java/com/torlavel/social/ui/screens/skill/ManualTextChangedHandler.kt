/*
 * Forwards each edit of the manual text field to the view model as an OnManualTextChanged event,
 * passing the whole TextFieldValue with its selection and composition.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class ManualTextChangedHandler(
    private val viewModel: AddSkillViewModel
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onEvent(AddSkillEvent.OnManualTextChanged(value))
    }
}
