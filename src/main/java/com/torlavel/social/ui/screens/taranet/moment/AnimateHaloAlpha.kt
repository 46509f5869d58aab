/*
 * Fades the halo alpha to 0 over 600 ms, the same span as the halo scale growth.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateHaloAlpha(haloAlpha: Animatable<Float, AnimationVector1D>) {
    haloAlpha.animateTo(0f, tween(600, easing = easeOutEasing))
}
