/*
 * Suspends while the given alpha animates from its current value to 1 over a 500 ms tween.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Fade in. */
internal suspend fun fadeInAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween(500))
}
