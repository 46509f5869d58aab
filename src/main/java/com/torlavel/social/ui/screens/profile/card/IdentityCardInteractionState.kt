package com.torlavel.social.ui.screens.profile.card

/**
 * Drag/return/sensor interaction state group. The effective presentation tilt is selected by
 * drag when touching, then the return target when returning, else the sensor tilt.
 */
internal data class IdentityCardInteractionState(
    val dragTiltX: Float = 0f,
    val dragTiltY: Float = 0f,
    val rawDragTiltX: Float = 0f,
    val rawDragTiltY: Float = 0f,
    val sensorTiltX: Float = 0f,
    val sensorTiltY: Float = 0f,
    val sensorTargetX: Float = 0f,
    val sensorTargetY: Float = 0f,
    val touching: Boolean = false,
    val returning: Boolean = false,
    val returnTargetX: Float = 0f,
    val returnTargetY: Float = 0f,
    val returnGeneration: Int = 0,
) {
    val presentationTilt: IdentityCardTilt
        get() = when {
            // While touching, drag tilt wins even if a return is still flagged.
            touching -> IdentityCardTilt(dragTiltX, dragTiltY)
            // Returning shows the fixed return target rather than the live sensor tilt.
            returning -> IdentityCardTilt(returnTargetX, returnTargetY)
            else -> IdentityCardTilt(sensorTiltX, sensorTiltY)
        }
}
