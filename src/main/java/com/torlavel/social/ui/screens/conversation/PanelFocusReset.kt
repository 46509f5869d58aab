/*
 * Clears focus with force and hides the software keyboard whenever this object is invoked as a
 * plain function.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 强制清除焦点并收起键盘。
 */
class PanelFocusReset(
    private val panelFocusManager: FocusManager,
    private val panelKeyboardController: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        panelFocusManager.clearFocus(force = true)
        // Skipped when no keyboard controller is available.
        panelKeyboardController?.hide()
    }
}
