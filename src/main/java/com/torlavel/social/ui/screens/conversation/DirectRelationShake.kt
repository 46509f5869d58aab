/*
 * Rocks two rotation animatables in opposite directions through a fixed list of angles. At each
 * step, both sides start tweens of the same length together. The loop moves to the next step once
 * the right side's tween ends, which keeps the sides in step. Both sides end at 0.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Symmetrical rotational shake for both sides at the same time.
 * 700ms split into 5 steps: 45°, -45°, 45°, -45°, back to 0°.
 */
internal suspend fun playShake(
    leftRotation: Animatable<Float, AnimationVector1D>,
    rightRotation: Animatable<Float, AnimationVector1D>
) {
    val peak = 45f
    val rotationSequence = listOf(
        0f,
        peak,
        -peak,
        peak,
        -peak,
        0f
    )
    // Same values mirrored for the opposite side
    val rotationSequenceMirrored = listOf(
        0f,
        -peak,
        peak,
        -peak,
        peak,
        0f
    )

    // Six targets give five intervals, so each step lasts 700 / 5 = 140 ms. The first step moves
    // from the current rotation to 0.
    val stepDuration = 700 / (rotationSequence.size - 1)

    // Returns only after every nested launch completes, including the last left tween.
    coroutineScope {
        // Drive both left and right sides
        launch {
            for (index in rotationSequence.indices) {
                val leftVal = rotationSequence[index]
                // At each index the right target is the left one negated, for example 45 on the
                // left and -45 on the right.
                val rightVal = rotationSequenceMirrored[index]

                // Update both sides
                launch {
                    leftRotation.animateTo(
                        targetValue = leftVal,
                        animationSpec = tween(
                            durationMillis = stepDuration
                        )
                    )
                }
                // Only the right job is joined. The left tween runs alongside it, and any left
                // tween still running is cancelled when the next animateTo starts on the same
                // Animatable.
                launch {
                    rightRotation.animateTo(
                        targetValue = rightVal,
                        animationSpec = tween(
                            durationMillis = stepDuration
                        )
                    )
                }.join()
            }
        }
    }
}
