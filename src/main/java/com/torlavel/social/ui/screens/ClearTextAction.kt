/*
 * Click handler that clears the field by sending onTextChanged an empty TextFieldValue, which also
 * resets the selection.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.text.input.TextFieldValue

internal class ClearTextAction(private val onTextChanged: (TextFieldValue) -> Unit) : () -> Unit {
    override fun invoke() {
        onTextChanged(TextFieldValue(""))
    }
}
