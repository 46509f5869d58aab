/*
 * Callback that sends the chosen moment state to the editor view model as a state-selected event.
 */
package com.torlavel.social.ui.screens

import app.social.model.MomentState
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class MomentStateSelectedHandler(
    private val viewModel: UpdateStatusViewModel,
) : (MomentState) -> Unit {
    override fun invoke(state: MomentState) {
        viewModel.onEvent(StatusEditorEvent.StateSelected(state))
    }
}
