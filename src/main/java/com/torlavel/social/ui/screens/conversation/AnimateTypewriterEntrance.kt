/*
 * Runs a two-stage entrance on one shared spring: alpha fades up to 1, and only then does
 * translateY settle to 0.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun animateTypewriterEntrance(
    alpha: Animatable<Float, AnimationVector1D>,
    translateY: Animatable<Float, AnimationVector1D>
) {
    val fadeSpec = spring<Float>(
        dampingRatio = 0.85f,
        stiffness = 400f
    )
    alpha.animateTo(1f, fadeSpec)
    // Waits for the fade, because animateTo suspends until its target is reached.
    translateY.animateTo(0f, fadeSpec)
}
