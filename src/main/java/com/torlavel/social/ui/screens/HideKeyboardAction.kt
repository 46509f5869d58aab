/*
 * No-argument callback that hides the software keyboard, and does nothing when no controller is
 * available.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardAction(
    private val keyboardController: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
    }
}
