package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Waits out the drop before settling; the caller passes the generation it started with so a later
 * return can supersede this one.
 */
suspend fun startReturnAnimation(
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
            sensorBaselineX = currentAfterDrop.sensorTiltX,
            sensorBaselineY = currentAfterDrop.sensorTiltY,
            released = false,
        )
        interaction.value = next
        rebaselineSensor(next.sensorTiltX, next.sensorTiltY)
    }
    // Cleared whether or not this return settled, so the job slot never holds a finished job.
    returnJob.value = null
}
