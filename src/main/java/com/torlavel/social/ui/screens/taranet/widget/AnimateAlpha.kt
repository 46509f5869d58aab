/*
 * Suspends while animating animatedAlpha to the value getAlphaForIndex returns for
 * currentStackIndex, using the caller's spec.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateAlpha(
    animatedAlpha: Animatable<Float, AnimationVector1D>,
    getAlphaForIndex: (index: Int) -> Float,
    currentStackIndex: Int,
    stackTransitionAnimationSpec: AnimationSpec<Float>
) {
    // animateTo cancels any animation already running on this Animatable before it starts.
    animatedAlpha.animateTo(
        targetValue = getAlphaForIndex(currentStackIndex),
        animationSpec = stackTransitionAnimationSpec
    )
}
