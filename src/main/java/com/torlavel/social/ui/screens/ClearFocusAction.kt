/*
 * No-argument callback that clears focus through the captured focus manager when invoked.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.focus.FocusManager

internal class ClearFocusAction(
    private val focusManager: FocusManager,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
    }
}
