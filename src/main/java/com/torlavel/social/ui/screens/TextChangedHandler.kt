/*
 * Callback that forwards each text field value, with its text and selection, to the editor view
 * model as a text-changed event.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class TextChangedHandler(
    private val viewModel: UpdateStatusViewModel,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onEvent(StatusEditorEvent.TextChanged(value))
    }
}
