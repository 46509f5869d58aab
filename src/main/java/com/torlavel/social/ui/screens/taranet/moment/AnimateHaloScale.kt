/*
 * Grows the halo scale to 2.5 over 600 ms, the same span as the halo alpha fade.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun animateHaloScale(haloScale: Animatable<Float, AnimationVector1D>) {
    haloScale.animateTo(2.5f, tween(600, easing = easeOutEasing))
}
