/*
 * Confirm handler that passes the captured text to onConfirm only when it is non-empty and
 * containsSpecialChar is false.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.containsSpecialChar

internal class ConfirmAction(
    private val text: TextFieldValue,
    private val onConfirm: (TextFieldValue) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Any other tap does nothing, and because the text is fixed at construction, a new
        // instance is needed to confirm new input.
        if (text.text.isNotEmpty() && !text.text.containsSpecialChar()) onConfirm(text)
    }
}
