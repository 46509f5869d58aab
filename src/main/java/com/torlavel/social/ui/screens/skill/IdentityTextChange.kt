/*
 * Stores each edited identity value, including its selection, into the shared state that
 * IdentitySaveAction later reads and trims.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class IdentityTextChange(
    private val currentIdentity: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        currentIdentity.value = value
    }
}
