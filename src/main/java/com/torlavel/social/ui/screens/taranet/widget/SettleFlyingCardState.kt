/*
 * Resets the top card's scale, translation and alpha once nothing is moving. The card must not be
 * flying, its offset must be stopped at exactly zero, and the flying-out list must be empty.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Snaps the top card's transforms to their resting values once it is idle
 * and no cards are flying out.
 */
internal suspend fun settleFlyingCardState(
    isFlyingCurrent: Boolean,
    isTopCard: Boolean,
    offsetX: Animatable<Float, AnimationVector1D>,
    flyingOutCards: SnapshotStateList<FlyingOutCard>,
    animatedScaleX: Animatable<Float, AnimationVector1D>,
    animatedScaleY: Animatable<Float, AnimationVector1D>,
    animatedTranslationY: Animatable<Float, AnimationVector1D>,
    animatedAlpha: Animatable<Float, AnimationVector1D>
) {
    // Every condition must hold. If the top card is still sliding back (offsetX.isRunning), or any
    // card is still flying out, the reset waits for a later call.
    if (!isFlyingCurrent && isTopCard && !offsetX.isRunning && offsetX.value == 0f && flyingOutCards.isEmpty()) {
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
}
