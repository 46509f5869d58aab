/*
 * Springs the scale back to 1f and suspends until the animation ends or another animation on the
 * same Animatable interrupts it.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class ScaleResetAnimation(
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scaleAnimatable.animateTo(1f, spring())
    }
}
