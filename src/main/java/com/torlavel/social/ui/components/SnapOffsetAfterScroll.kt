/*
 * Moves offsetY to newOffset at once with no animation, cancelling any animation running on it.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun snapOffsetAfterScroll(
    offsetY: Animatable<Float, AnimationVector1D>,
    newOffset: Float
) {
    offsetY.snapTo(targetValue = newOffset)
}
