package com.torlavel.social.ui.components

import androidx.compose.ui.unit.Dp

/** One stroke of the observation comet: its width, blur and opacity. */
internal data class ObservationCometLayer(
    val strokeWidth: Dp,
    val blurRadius: Dp,
    val opacity: Float,
)
