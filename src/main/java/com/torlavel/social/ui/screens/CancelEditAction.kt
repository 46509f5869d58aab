/*
 * Wraps the editor view model as a no-argument callback that sends the cancel event when invoked.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class CancelEditAction(
    private val viewModel: UpdateStatusViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(StatusEditorEvent.Cancel)
    }
}
