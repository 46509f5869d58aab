/*
 * Suspends while the given horizontal offset animates to 0 over 500 ms with FastOutSlowIn easing,
 * sliding the entry into place.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/** Slide the entry into place. */
internal suspend fun slideInAnimation(xOffset: Animatable<Float, AnimationVector1D>) {
    xOffset.animateTo(0f, tween(500, easing = FastOutSlowInEasing))
}
