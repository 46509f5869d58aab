/*
 * Turns an x/y input into tilt offsets measured from the stored base, all under the TiltState
 * lock. When either base is missing, all four fields are cleared instead.
 */
package com.torlavel.social.ui.screens.profile.card

internal class SensorTiltOffsetLambda(
    private val tiltState: TiltState,
) : (Float, Float) -> Unit {
    override fun invoke(
        x: Float,
        y: Float,
    ) {
        synchronized(tiltState) {
            val baseX = tiltState.baseX
            val baseY = tiltState.baseY
            if (baseX != null && baseY != null) {
                // Offset moves away from the base by the scaled input
                tiltState.offsetX = baseX - (x.toDouble() * 0.03878509551621703)
                tiltState.offsetY = baseY - (y.toDouble() * 0.03878509551621703)
            } else {
                synchronized(tiltState) {
                    tiltState.offsetX = null
                    tiltState.offsetY = null
                    tiltState.baseX = null
                    tiltState.baseY = null
                }
            }
        }
    }
}
