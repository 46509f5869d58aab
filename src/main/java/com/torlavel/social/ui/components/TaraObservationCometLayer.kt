/*
 * Stroke width, blur radius and opacity for one comet drawing layer.
 */
package com.torlavel.social.ui.components

import androidx.compose.ui.unit.Dp

data class TaraObservationCometLayer(
    val strokeWidth: Dp,
    val blurRadius: Dp,
    val opacity: Float,
)
