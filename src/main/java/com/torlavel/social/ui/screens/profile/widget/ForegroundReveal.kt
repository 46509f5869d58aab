/*
 * Animates foreground image alpha to the given target over 350 ms.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun runForegroundReveal(
    foregroundImageAlpha: Animatable<Float, AnimationVector1D>,
    imageTarget: Float
) {
    // Starts from the current alpha, without snapping first.
    foregroundImageAlpha.animateTo(imageTarget, tween(350))
}
