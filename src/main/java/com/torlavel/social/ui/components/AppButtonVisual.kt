/*
 * Pairs a button's container color with its text color as one value.
 */
package com.torlavel.social.ui.components

import androidx.compose.ui.graphics.Color

data class AppButtonVisual(
    val containerColor: Color,
    val textColor: Color,
)
