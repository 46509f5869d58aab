/*
 * Confirm callback that wraps the entered text in a custom MomentState, sends it to the view model
 * as a StateSelected event, then calls navigateBack.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import app.social.model.MomentState
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusUiState
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class SubmitCustomStatus(private val viewModel: UpdateStatusViewModel, private val navController: NavController, private val uiState: State<UpdateStatusUiState>) : (TextFieldValue) -> Unit {
    override fun invoke(text: TextFieldValue) {
        // The ui state is read at submit time, not at construction, and a null stateOptions or a
        // null URL falls back to an empty emoji string.
        val emoji = uiState.value.stateOptions?.defaultEmojiUrl.orEmpty()
        viewModel.onEvent(StatusEditorEvent.StateSelected(MomentState(emoji, text.text, true)))
        navController.navigateBack()
    }
}
