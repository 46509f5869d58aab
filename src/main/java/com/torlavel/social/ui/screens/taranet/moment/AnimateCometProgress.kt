/*
 * Animates comet progress to 1 over 550 ms and suspends the caller until the tween ends or is
 * cancelled.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateCometProgress(cometProgress: Animatable<Float, AnimationVector1D>) {
    cometProgress.animateTo(1f, tween(550, easing = easeOutEasing))
}
