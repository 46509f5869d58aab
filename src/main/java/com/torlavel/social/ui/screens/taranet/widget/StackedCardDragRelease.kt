/*
 * Handles the end of a drag on a stacked card as a callable that takes the release velocity.
 * Unless the card is flying, it clears the velocity tracker. It then launches a coroutine in the
 * given scope that snaps the card's transforms to rest.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StackedCardDragRelease(
    private val velocityTracker: VelocityTracker,
    private val scope: CoroutineScope,
    private val isFlying: MutableState<Boolean>,
    private val animatedScaleX: Animatable<Float, AnimationVector1D>,
    private val animatedScaleY: Animatable<Float, AnimationVector1D>,
    private val animatedTranslationY: Animatable<Float, AnimationVector1D>,
    private val animatedAlpha: Animatable<Float, AnimationVector1D>
) : (Offset) -> Unit {
    override fun invoke(velocity: Offset) {
        // When isFlying is true nothing happens, so the tracker keeps its samples and the
        // transforms stay untouched.
        if (!isFlying.value) {
            velocityTracker.resetTracking()
            // launch lets the suspending snap run from this non-suspending callback. invoke
            // returns before the snap completes.
            scope.launch {
                snapStackedCardToRest(
                    animatedScaleX = animatedScaleX,
                    animatedScaleY = animatedScaleY,
                    animatedTranslationY = animatedTranslationY,
                    animatedAlpha = animatedAlpha
                )
            }
        }
    }
}
