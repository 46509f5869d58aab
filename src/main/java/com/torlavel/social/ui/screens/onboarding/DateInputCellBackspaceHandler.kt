/*
 * Decides whether a date cell key event should trigger the empty-cell backspace callback.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.TextFieldValue

internal fun dateInputCellBackspaceHandler(
    value: TextFieldValue,
    onBackspaceWhenEmpty: () -> Unit,
    event: KeyEvent,
): Boolean {
            // Fires only when Backspace is released and the text is empty, and returns true to
            // consume the event. Any other key, a key press, or non-empty text returns false, so
            // the text field handles it normally.
            return if (event.type == KeyEventType.KeyUp &&
                event.key == Key.Backspace &&
                value.text.isEmpty()
            ) {
                onBackspaceWhenEmpty()
                true
            } else {
                false
            }
        }
