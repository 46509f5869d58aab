/*
 * Handles a tap by ignoring its offset, clearing focus first and then hiding the keyboard.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.geometry.Offset

internal class ClearFocusAndHideKeyboard(
    private val clearFocus: () -> Unit,
    private val hideKeyboard: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        clearFocus()
        hideKeyboard()
    }
}
