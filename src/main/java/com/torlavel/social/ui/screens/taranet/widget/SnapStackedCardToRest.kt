/*
 * Forces scale to 1, vertical translation to 0 and alpha to 0 with no animation. These are the
 * same rest values settleFlyingCardState uses, but here they apply without its preconditions.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Snaps a stacked card's transforms to their resting values.
 */
internal suspend fun snapStackedCardToRest(
    animatedScaleX: Animatable<Float, AnimationVector1D>,
    animatedScaleY: Animatable<Float, AnimationVector1D>,
    animatedTranslationY: Animatable<Float, AnimationVector1D>,
    animatedAlpha: Animatable<Float, AnimationVector1D>
) {
    // Each snapTo is skipped when the value already equals its rest value. This avoids a needless
    // call that would stop an in-progress animation.
    if (animatedScaleX.value != 1f) {
        animatedScaleX.snapTo(1f)
    }
    if (animatedScaleY.value != 1f) {
        animatedScaleY.snapTo(1f)
    }
    if (animatedTranslationY.value != 0f) {
        animatedTranslationY.snapTo(0f)
    }
    if (animatedAlpha.value != 0f) {
        animatedAlpha.snapTo(0f)
    }
}
