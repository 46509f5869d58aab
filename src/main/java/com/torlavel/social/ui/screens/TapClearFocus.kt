package com.torlavel.social.ui.screens

import androidx.compose.ui.geometry.Offset

// Tap handler that clears focus and hides the keyboard.
internal class TapClearFocus(
    private val focusManagerClear: () -> Unit,
    private val keyboardHide: () -> Unit
) : (Offset) -> Unit {
    /**
     * Focus is cleared before the keyboard is hidden; the tap position is ignored.
     */
    override fun invoke(unnamed: Offset) {
        focusManagerClear()
        keyboardHide()
    }
}
