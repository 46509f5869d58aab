/*
 * Moves a card into its stack slot by animating scale, vertical translation and alpha toward the
 * given targets with one shared spec. A card that is flying is left alone.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Executes concurrent animations for card transitioning into the stack position.
 */
internal suspend fun CoroutineScope.runStackTransition(
    isFlyingCurrent: Boolean,
    isTopCard: Boolean,
    offsetX: Animatable<Float, AnimationVector1D>,
    animatedScaleX: Animatable<Float, AnimationVector1D>,
    targetScaleX: Float,
    stackTransitionAnimationSpec: AnimationSpec<Float>,
    animatedScaleY: Animatable<Float, AnimationVector1D>,
    targetScaleY: Float,
    animatedTranslationY: Animatable<Float, AnimationVector1D>,
    targetTranslationY: Float,
    animatedAlpha: Animatable<Float, AnimationVector1D>,
    getAlphaForIndex: (Int) -> Float,
    currentStackIndex: Int
) {
    if (!isFlyingCurrent) {
        // A card below the top always transitions. The top card transitions only when it has not
        // been dragged: an offsetX of 0f proceeds, while 12f skips all four animations.
        if (!isTopCard || offsetX.value == 0f) {
            // Using launch to run animations concurrently
            launch { animateScaleX(animatedScaleX, targetScaleX, stackTransitionAnimationSpec) }
            // Each launch returns at once, so this function finishes before the animations do.
            // They keep running as children of the receiver scope.
            launch { animateScaleY(animatedScaleY, targetScaleY, stackTransitionAnimationSpec) }
            launch { animateTranslationY(animatedTranslationY, targetTranslationY, stackTransitionAnimationSpec) }
            launch { animateAlpha(animatedAlpha, getAlphaForIndex, currentStackIndex, stackTransitionAnimationSpec) }
        }
    }
}
