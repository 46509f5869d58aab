/*
 * Fades the description in from transparent over 350 ms.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun runDescReveal(descAlpha: Animatable<Float, AnimationVector1D>) {
    // Snapping restarts the fade from zero even mid-animation.
    descAlpha.snapTo(0f)
    descAlpha.animateTo(1f, tween(350))
}
