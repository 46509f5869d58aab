/*
 * Springs a scale value to 1f and suspends until it settles. A damping ratio of 0.7 lets it
 * overshoot slightly before coming to rest.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateDispatchPillScale(dispatchScale: Animatable<Float, AnimationVector1D>) {
    dispatchScale.animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 322.3f),
    )
}
