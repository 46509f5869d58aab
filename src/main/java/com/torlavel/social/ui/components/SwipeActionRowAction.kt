/*
 * Immutable description of one row action: label, background color, width, ripple flag (on by
 * default) and click handler.
 */
package com.torlavel.social.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class SwipeActionRowAction(
    val label: String,
    val backgroundColor: Color,
    val width: Dp,
    val showsRipple: Boolean = true,
    val onClick: () -> Unit,
)
