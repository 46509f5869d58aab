/*
 * Springs the offset back to zero and suspends until the animation ends; if a newer animation
 * starts on the same Animatable, it interrupts and cancels this call.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.spring
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

internal class ResetOffsetAnimation(
    private val offsetAnimatable: Animatable<Offset, AnimationVector2D>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        offsetAnimatable.animateTo(Offset.Zero, spring())
    }
}
