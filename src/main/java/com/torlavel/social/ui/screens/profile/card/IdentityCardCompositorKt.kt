package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits out the drop before settling; the caller passes the generation it started with so a later
 * return can supersede this one.
 */
internal suspend fun startReturnAnimation(
    generation: Int,
    interaction: MutableState<IdentityCardInteractionState>,
    rebaselineSensor: (Float, Float) -> Unit,
    returnJob: MutableState<Job?>,
) {
    delay(650L)
    val currentAfterDrop = interaction.value
    // Only settle if no newer return has started in the meantime.
    if (currentAfterDrop.returning && generation == currentAfterDrop.returnGeneration) {
        val next = currentAfterDrop.copy(
            sensorTargetX = currentAfterDrop.sensorTiltX,
            sensorTargetY = currentAfterDrop.sensorTiltY,
            returning = false,
        )
        interaction.value = next
        rebaselineSensor(next.sensorTiltX, next.sensorTiltY)
    }
    // Cleared whether or not this return settled, so the job slot never holds a finished job.
    returnJob.value = null
}

/**
 * Ends a drag: the drag tilt is dropped, the card springs back toward the sensor target under a new
 * return generation, and the settle above runs in [scope] once the drop is over.
 */
internal fun startReturnAnimation(
    scope: CoroutineScope,
    returnJob: MutableState<Job?>,
    interaction: MutableState<IdentityCardInteractionState>,
    onReturnStarted: (Float, Float) -> Unit,
) {
    returnJob.value?.cancel()
    val current = interaction.value
    val next = current.copy(
        dragTiltX = 0f,
        dragTiltY = 0f,
        rawDragTiltX = 0f,
        rawDragTiltY = 0f,
        touching = false,
        returning = true,
        returnTargetX = current.sensorTargetX,
        returnTargetY = current.sensorTargetY,
        returnGeneration = current.returnGeneration + 1,
    )
    interaction.value = next
    returnJob.value = scope.launch {
        startReturnAnimation(next.returnGeneration, interaction, onReturnStarted, returnJob)
    }
}
