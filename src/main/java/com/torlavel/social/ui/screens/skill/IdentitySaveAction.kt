/*
 * Saves the identity by passing the current field text to the callback with trailing whitespace
 * removed.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class IdentitySaveAction(
    private val onSave: (String) -> Unit,
    private val currentIdentity: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        // Only the end is trimmed, so "  abc  " is passed as "  abc".
        onSave(currentIdentity.value.text.trimEnd())
    }
}
