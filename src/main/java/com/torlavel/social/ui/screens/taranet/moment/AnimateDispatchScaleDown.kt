/*
 * Quickly shrinks the dispatch scale to 0.82 over 120 ms, suspending until the tween finishes or
 * is cancelled.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateDispatchScaleDown(dispatchScale: Animatable<Float, AnimationVector1D>) {
    dispatchScale.animateTo(0.82f, tween(120, easing = easeOutEasing))
}
