/*
 * Moves one animatable out to -6 over 180 ms with decelerating easing, then springs it back to 0.
 * The call suspends until the spring settles. playBounce runs it alongside the right side.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun playBounceLeft(left: Animatable<Float, *>) {
    // Travel left
    left.animateTo(
        targetValue = -6f,
        animationSpec = tween(
            durationMillis = 180,
            easing = LinearOutSlowInEasing
        )
    )
    // Spring back to center
    left.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.55f,
            stiffness = 1500f
        )
    )
}
