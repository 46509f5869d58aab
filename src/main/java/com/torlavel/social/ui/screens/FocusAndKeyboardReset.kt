/*
 * Clears focus and then hides the keyboard, in that order, as one no-argument callback.
 */
package com.torlavel.social.ui.screens

class FocusAndKeyboardReset(
    private val focusManagerClear: () -> Unit,
    private val keyboardHide: () -> Unit
) : () -> Unit {
    override fun invoke() {
        focusManagerClear()
        keyboardHide()
    }
}
