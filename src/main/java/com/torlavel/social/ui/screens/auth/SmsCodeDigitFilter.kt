/*
 * Sanitizes each SMS code edit, rebuilding the value from digits only before passing it on.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Keeps only digit chars and enforces max [length]; ignored when view is read-only. */
private class SmsCodeDigitFilter(
    private val length: Int,
    private val readOnly: Boolean,
    private val onCodeChange: (TextFieldValue) -> Unit,
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        if (!readOnly) {
            // Non-digits are dropped before truncation: with length 4, input "12a345" becomes
            // "12345" and then "1234".
            val filtered = newValue.text.filter { it.isDigit() }.take(length)
            // A fresh value puts the caret at the end and discards any earlier selection.
            onCodeChange(
                TextFieldValue(
                    text = filtered,
                    selection = TextRange(filtered.length),
                ),
            )
        }
    }
}
