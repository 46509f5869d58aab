/*
 * Pulses a glow progress value between 0 and 1 four times and suspends until the last pulse
 * finishes.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

internal suspend fun pulseDispatchPillGlow(glowProgress: Animatable<Float, AnimationVector1D>) {
    // Each cycle rises for 900ms and falls for 900ms, so the full run takes 7200ms and ends at 0.
    // Cancelling the caller's coroutine stops it partway through.
    repeat(4) {
        glowProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 900, easing = EaseInOut),
        )
        glowProgress.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 900, easing = EaseInOut),
        )
    }
}
