/*
 * Suspends the calling coroutine until animatedTranslationY reaches targetTranslationY under the
 * given spec; the target is used exactly as passed, with no clamping or conversion.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateTranslationY(
    animatedTranslationY: Animatable<Float, AnimationVector1D>,
    targetTranslationY: Float,
    stackTransitionAnimationSpec: AnimationSpec<Float>
) {
    animatedTranslationY.animateTo(
        targetValue = targetTranslationY,
        animationSpec = stackTransitionAnimationSpec
    )
}
