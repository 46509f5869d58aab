/*
 * Turns each edit of the contact field into a view model update, first capping it with
 * enforceWidthLimit, a limit of 11, and the field's current value.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.utils.enforceWidthLimit
import com.torlavel.social.viewmodel.profile.FeedbackViewModel

private class ContactChangeHandler(
    private val viewModel: FeedbackViewModel,
    private val contactField: State<TextFieldValue>
): (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        val rawInput = newValue
        // The state is read on each call, not at construction, so every edit is compared with the
        // latest field value.
        val currentSnapshot = contactField.value

        val limitedValue = rawInput.enforceWidthLimit(currentSnapshot, 11)
        viewModel.onContactChanged(limitedValue)
    }
}
