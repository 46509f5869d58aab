/*
 * Wraps a name-change callback as a function object and passes each new TextFieldValue to it
 * unchanged.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.text.input.TextFieldValue

private class NameChangeForward(
    private val onNameChange: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        onNameChange(value)
    }
}
