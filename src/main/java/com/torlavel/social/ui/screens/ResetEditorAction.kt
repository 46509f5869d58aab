/*
 * No-argument callback that sends the reset event to the editor view model when invoked.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class ResetEditorAction(
    private val viewModel: UpdateStatusViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(StatusEditorEvent.Reset)
    }
}
