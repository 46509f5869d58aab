package com.torlavel.social.utils

import androidx.compose.ui.text.input.TextFieldValue

/** TextFieldValue.enforceWidthLimit in call form, for callers that pass the new value as an argument. */
internal fun enforceWidthLimit(
    newValue: TextFieldValue,
    previousValue: TextFieldValue,
    maxWord: Int,
): TextFieldValue = newValue.enforceWidthLimit(previousValue, maxWord)
