/*
 * Change callback that writes each new field value, text and selection alike, into the held
 * MutableState, which recomposes any composable reading it.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class UpdateCustomText(private val customStatusText: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        customStatusText.value = value
    }
}
