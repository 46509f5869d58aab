/*
 * Holds an optional replacement text field value and whether to restore publisher focus.
 */
package com.torlavel.social.viewmodel.status

import androidx.compose.ui.text.input.TextFieldValue

internal data class MomentMentionSelectionConsumption(
    val insertedValue: TextFieldValue?,
    val restorePublisherFocus: Boolean,
)
