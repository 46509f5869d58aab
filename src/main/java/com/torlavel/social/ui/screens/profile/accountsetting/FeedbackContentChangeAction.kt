/*
 * Handles feedback text edits: each new value is limited to a maximum width of 200 against the
 * field's current value, then sent to the view model.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.enforceWidthLimit
import com.torlavel.social.viewmodel.profile.FeedbackViewModel

internal class FeedbackContentChangeAction(
    private val viewModel: FeedbackViewModel,
    private val feedbackContentField: State<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        // The old value is read from the State on each call, not captured once.
        val maxAnnotatedLength = newValue.enforceWidthLimit(
            oldValue = feedbackContentField.value,
            maxWidth = 200,
        )

        viewModel.onContentChanged(maxAnnotatedLength)
    }
}
