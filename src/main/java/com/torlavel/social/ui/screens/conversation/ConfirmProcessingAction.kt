/*
 * Wraps the confirm callback so that calling it goes through runWithProcessing, together with the
 * shared isProcessing flag.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

internal class ConfirmProcessingAction(
    private val isProcessing: MutableState<Boolean>,
    private val onConfirm: () -> Unit,
) : ZeroArgAction {
    override fun invoke() = runWithProcessing(isProcessing, onConfirm)
}
