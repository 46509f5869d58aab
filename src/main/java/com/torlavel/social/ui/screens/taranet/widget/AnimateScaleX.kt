/*
 * Suspends the calling coroutine while animatedScaleX moves to targetScaleX under the given spec,
 * and returns once the animation ends or is cancelled.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateScaleX(
    animatedScaleX: Animatable<Float, AnimationVector1D>,
    targetScaleX: Float,
    stackTransitionAnimationSpec: AnimationSpec<Float>
) {
    animatedScaleX.animateTo(
        targetValue = targetScaleX,
        animationSpec = stackTransitionAnimationSpec
    )
}
