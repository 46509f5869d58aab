/*
 * Plays a horizontal bounce on two animatables at once. Each side runs its own two-step sequence
 * in a separate child coroutine, and playBounce returns only when both finish. The right side
 * moves out to 6 over 180 ms and then springs back to 0.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Bounce played on both sides at once.
 */
internal suspend fun playBounce(
    left: Animatable<Float, AnimationVector1D>,
    right: Animatable<Float, AnimationVector1D>
) {
    // coroutineScope waits for both launched children, and cancelling the caller cancels both.
    coroutineScope {
        launch {
            playBounceLeft(left)
        }
        launch {
            playBounceRight(right)
        }
    }
}

private suspend fun playBounceRight(right: Animatable<Float, *>) {
    right.animateTo(
        targetValue = 6f,
        animationSpec = tween(
            durationMillis = 180,
            easing = LinearOutSlowInEasing
        )
    )
    // Damping below 1 lets the value pass 0 slightly before it settles.
    right.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.55f,
            stiffness = 1500f
        )
    )
}
