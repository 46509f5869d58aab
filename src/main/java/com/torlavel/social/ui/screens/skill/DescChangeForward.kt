/*
 * Wraps a description-change callback as a function object and passes each new TextFieldValue to
 * it unchanged.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.text.input.TextFieldValue

private class DescChangeForward(
    private val onDescChange: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        onDescChange(value)
    }
}
