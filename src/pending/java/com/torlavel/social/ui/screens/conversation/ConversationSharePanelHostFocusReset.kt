/*
 * Synchronises panelImeVisible with a keyboard-visibility value captured at construction. It then
 * reinstalls the sheet focus owner's clear-focus action, built from the given FocusManager and
 * keyboard controller, which other handlers such as target selection call through sheetFocusOwner.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

private class ConversationSharePanelHostFocusReset(
    private val currentPanelImeVisible: Boolean,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val panelImeVisible: MutableState<Boolean>,
    private val panelFocusManager: FocusManager,
    private val panelKeyboardController: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        panelImeVisible.value = currentPanelImeVisible
        // The keyboard controller may be null and is passed through as is to
        // clearFocusAndHideImeAction.
        sheetFocusOwner.clearFocusAndHideIme = clearFocusAndHideImeAction(
            panelFocusManager = panelFocusManager,
            panelKeyboardController = panelKeyboardController,
        )
    }
}
