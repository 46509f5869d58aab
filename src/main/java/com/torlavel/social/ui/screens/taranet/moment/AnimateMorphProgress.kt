/*
 * Animates morph progress to 1 over 260 ms with easeInOut, suspending until finished or cancelled
 * by another animateTo.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateMorphProgress(morphProgress: Animatable<Float, AnimationVector1D>) {
    morphProgress.animateTo(1f, tween(260, easing = easeInOut))
}
