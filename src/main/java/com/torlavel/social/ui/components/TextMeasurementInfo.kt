/*
 * Immutable result of measuring text: the text to show, fit and overflow flags, and line count.
 */
package com.torlavel.social.ui.components

internal data class TextMeasurementInfo(
    val displayText: String,
    val fitsInMaxLines: Boolean,
    val isOverflow: Boolean,
    val isSingleLineCollapsed: Boolean,
    val lineCount: Int,
)
