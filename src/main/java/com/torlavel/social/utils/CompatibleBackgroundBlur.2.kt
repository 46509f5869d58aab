package com.torlavel.social.utils

import androidx.compose.ui.unit.Dp

/**
 * Holds a blur source model together with the radius used for Compose blur.
 */
data class CompatibleBackgroundBlur(
    val model: Any?,
    val composeBlurRadius: Dp
)
