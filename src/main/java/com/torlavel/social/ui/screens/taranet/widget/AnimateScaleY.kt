/*
 * Suspends the calling coroutine while animatedScaleY moves to targetScaleY under the given spec;
 * a newer animateTo call on the same Animatable cancels this one.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateScaleY(
    animatedScaleY: Animatable<Float, AnimationVector1D>,
    targetScaleY: Float,
    stackTransitionAnimationSpec: AnimationSpec<Float>
) {
    animatedScaleY.animateTo(
        targetValue = targetScaleY,
        animationSpec = stackTransitionAnimationSpec
    )
}
