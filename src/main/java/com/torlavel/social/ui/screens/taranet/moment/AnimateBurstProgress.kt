/*
 * Animates the burst progress value from wherever it currently is up to 1, suspending the caller
 * until it finishes.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateBurstProgress(burstProgress: Animatable<Float, AnimationVector1D>) {
    burstProgress.animateTo(1f, tween(500, easing = easeOutEasing))
}
