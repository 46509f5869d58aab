package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Syncs focus state so the custom cursor is only drawn while the text field is focused. */
private class SmsCodeFocusListener(
    private val isFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        // Written on every focus change; the cursor drawer reads this to decide whether to draw.
        isFocused.value = it.isFocused
    }
}
