/*
 * Starts device tilt tracking for a DisposableEffect. It picks the rotation vector sensor, or the
 * accelerometer when that is absent, and builds a SensorRotationListener around scratch arrays,
 * TiltState, a timestamp ref and the tilt callback. It registers the listener only when sensing is
 * enabled and a sensor exists. Otherwise it clears TiltState and calls the reset callback. Either
 * way it returns a SensorLifecycleDisposable that holds the same listener and timestamp ref for
 * teardown.
 */
package com.torlavel.social.ui.screens.profile.card

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.torlavel.social.theme.findActivity
import kotlin.jvm.internal.Ref

internal class SensorLifecycleEffectLambda(
    private val context: Context,
    private val sensorEnabled: Boolean,
    private val tiltState: TiltState,
    private val currentOnSensorTilt: State<(Float, Float, Float) -> Unit>,
    private val currentOnSensorReset: State<() -> Unit>,
) : (androidx.compose.runtime.DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(
        disposableEffectScope: androidx.compose.runtime.DisposableEffectScope,
    ): DisposableEffectResult {
        // A failed cast or a missing service yields null, which leaves sensor null and takes the
        // reset branch below.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val activity = context.findActivity()
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            ?: sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Nine floats fit a 3x3 rotation matrix and three fit the orientation angles, the shapes
        // SensorManager's matrix helpers use. These arrays are shared with the listener for its
        // whole lifetime.
        val rotationMatrix = FloatArray(9)
        val remappedMatrix = FloatArray(9)
        val orientationAngles = FloatArray(3)
        val listenerTimestamp = Ref.ObjectRef<Long?>()
        val listener = SensorRotationListener(
            activity = activity,
            rotationMatrix = rotationMatrix,
            remappedMatrix = remappedMatrix,
            orientation = orientationAngles,
            tiltState = tiltState,
            lastTimestamp = listenerTimestamp,
            callbackState = currentOnSensorTilt,
        )
        // For example, when sensorEnabled is true on a device with only an accelerometer, the
        // listener is registered at SENSOR_DELAY_GAME. When sensorEnabled is false, registration
        // is skipped even if a sensor exists.
        if (sensorEnabled && sensor != null) {
            sensorManager?.registerListener(
                listener,
                sensor,
                SensorManager.SENSOR_DELAY_GAME,
            )
        } else {
            synchronized(tiltState) {
                tiltState.offsetX = null
                tiltState.offsetY = null
                tiltState.baseX = null
                tiltState.baseY = null
            }
            currentOnSensorReset.value()
        }
        // The listener is passed on even when it was never registered, so disposal runs the same
        // unregister and reset path in both cases.
        return SensorLifecycleDisposable(
            sensorManager = sensorManager,
            tiltListener = listener,
            timestampRef = listenerTimestamp,
            tiltState = tiltState,
            onSensorReset = currentOnSensorReset,
        )
    }
}
