/*
 * Editor input events: clearing, inserting a new text field value, or dismissing.
 */
package com.torlavel.social.viewmodel.status

import androidx.compose.ui.text.input.TextFieldValue

sealed interface StatusInputAction {
    object Cleared : StatusInputAction

    data class Inserted(
        val value: TextFieldValue,
    ) : StatusInputAction

    object Dismissed : StatusInputAction
}
