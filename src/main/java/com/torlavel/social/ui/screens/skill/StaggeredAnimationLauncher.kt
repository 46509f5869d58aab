/*
 * Waits an index-based delay, then starts slide and fade as two concurrent child coroutines of the
 * receiver scope.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/** Start staggered slide + alpha together. */
private suspend fun CoroutineScope.staggeredAnimationLauncher(
    index: Int,
    xOffset: Animatable<Float, AnimationVector1D>,
    alpha: Animatable<Float, AnimationVector1D>
) {
    // The index is capped at 10, so index 3 waits 300 ms and index 25 waits 1000 ms.
    delay(min(index, 10) * 100L)
    launch { slideInAnimation(xOffset) }
    launch { fadeInAnimation(alpha) }
}
