/*
 * Drag-start callback that takes over from any running return animation. It seeds the drag from
 * the tilt currently on screen and marks the card as touched and not returning.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Job

internal class DragStartHandler(
    private val returnJob: MutableState<Job?>,
    private val interaction: MutableState<IdentityCardInteractionState>,
    private val animatedTiltX: State<Float>,
    private val animatedTiltY: State<Float>,
) : (Offset) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") start: Offset) {
        // Cancelling and clearing the job first keeps a running return from overwriting the tilt
        // this drag is about to set.
        returnJob.value?.cancel()
        returnJob.value = null
        // Continue the drag from the tilt currently on screen.
        val startTiltX = CardMath.clampRotationDegrees(
            animatedTiltX.value,
        )
        val startTiltY = CardMath.clampRotationDegrees(
            animatedTiltY.value,
        )
        // The raw accumulators start at the clamped tilt divided by 0.45, so a 9-degree tilt gives
        // a raw value of 20. Bumping returnGeneration gives each drag a new generation.
        interaction.value = interaction.value.copy(
            dragTiltX = startTiltX,
            dragTiltY = startTiltY,
            rawDragTiltX = startTiltX / 0.45f,
            rawDragTiltY = startTiltY / 0.45f,
            touching = true,
            returning = false,
            returnGeneration = interaction.value.returnGeneration + 1,
        )
    }
}
