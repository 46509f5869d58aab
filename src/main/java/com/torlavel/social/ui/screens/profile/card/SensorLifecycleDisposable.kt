/*
 * Tears down what SensorLifecycleEffectLambda set up. It unregisters the tilt listener, clears the
 * shared timestamp and all four TiltState fields, then runs the reset callback.
 */
package com.torlavel.social.ui.screens.profile.card

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

internal class SensorLifecycleDisposable(
    val sensorManager: SensorManager?,
    val tiltListener: SensorRotationListener,
    val timestampRef: Ref.ObjectRef<Long?>,
    val tiltState: TiltState,
    val onSensorReset: State<() -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager?.unregisterListener(tiltListener)
        timestampRef.element = null
        // Locks on the same TiltState instance as the other writers, so no reader sees a base
        // cleared without its offset.
        synchronized(tiltState) {
            tiltState.offsetX = null
            tiltState.offsetY = null
            tiltState.baseX = null
            tiltState.baseY = null
        }
        // Reads value at dispose time, so the newest reset callback runs rather than one captured
        // at setup.
        onSensorReset.value.invoke()
    }
}
