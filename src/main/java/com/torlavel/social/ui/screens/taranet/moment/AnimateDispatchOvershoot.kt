/*
 * Springs the dispatch scale toward 1.3; damping 0.4 is below 1, so the value overshoots and
 * wobbles before settling.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun animateDispatchOvershoot(dispatchScale: Animatable<Float, AnimationVector1D>) {
    dispatchScale.animateTo(1.3f, spring(dampingRatio = 0.4f, stiffness = 385.5f))
}
