package com.torlavel.social.ui.components.autoconnect

import androidx.compose.ui.graphics.Color
import com.torlavel.social.theme.AppColors

/** The warm glow auto-connect uses when the user's Tara has no colours of its own. */
val autoConnectWarmGlowColors: List<Color> = listOf(
    AppColors.gradientYellowStart,
    AppColors.gradientPinkEnd,
)
