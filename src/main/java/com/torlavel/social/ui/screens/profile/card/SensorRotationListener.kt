/*
 * Turns rotation-vector or accelerometer events into card tilt angles in degrees, measured from
 * the first finite reading, plus a smoothing factor, and passes them to the current callback. Each
 * event reads the display rotation so both sensor paths measure along screen axes. It then updates
 * the shared tiltState under its lock and derives the sample rate from the previous event's
 * timestamp. The matrix and orientation arrays are overwritten on every rotation-vector event.
 */
package com.torlavel.social.ui.screens.profile.card

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

internal class SensorRotationListener(
    @JvmField val activity: Activity?,
    @JvmField val rotationMatrix: FloatArray,
    @JvmField val remappedMatrix: FloatArray,
    @JvmField val orientation: FloatArray,
    @JvmField val tiltState: TiltState,
    @JvmField val lastTimestamp: Ref.ObjectRef<Long?>,
    @JvmField val callbackState: State<(Float, Float, Float) -> Unit>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        val (roll, pitch) = when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                // remapCoordinateSystem returns false on failure, and ROTATION_0 also yields
                // false, so the matrix step falls back to the unmapped matrix.
                val adjusted = when (rotation) {
                    Surface.ROTATION_90 ->
                        SensorManager.remapCoordinateSystem(
                            rotationMatrix,
                            SensorManager.AXIS_Y,
                            SensorManager.AXIS_MINUS_X,
                            remappedMatrix
                        )
                    Surface.ROTATION_180 ->
                        SensorManager.remapCoordinateSystem(
                            rotationMatrix,
                            SensorManager.AXIS_MINUS_X,
                            SensorManager.AXIS_MINUS_Y,
                            remappedMatrix
                        )
                    Surface.ROTATION_270 ->
                        SensorManager.remapCoordinateSystem(
                            rotationMatrix,
                            SensorManager.AXIS_MINUS_Y,
                            SensorManager.AXIS_X,
                            remappedMatrix
                        )
                    else -> false
                }
                val matrix = if (adjusted) remappedMatrix else rotationMatrix
                SensorManager.getOrientation(matrix, orientation)
                // getOrientation fills indices 0 to 2. Index 1 becomes the first angle and index 2
                // the second.
                val rollRad = orientation[1].toDouble()
                val pitchRad = orientation[2].toDouble()
                rollRad to pitchRad
            }
            Sensor.TYPE_ACCELEROMETER -> {
                val ax = event.values.getOrElse(0) { 0f }.toDouble()
                val ay = event.values.getOrElse(1) { 0f }.toDouble()
                val az = event.values.getOrElse(2) { 0f }.toDouble()
                val (adjustedX, adjustedY) = AccelerometerAxes.alignToDisplay(ax, ay, rotation)
                // Both angles come from the gravity components, so a device lying flat with
                // readings of about (0, 0, 9.8) gives 0 for each.
                val rollRad = atan2(-adjustedY, sqrt(adjustedX * adjustedX + az * az))
                val pitchRad = atan2(adjustedX, sqrt(adjustedY * adjustedY + az * az))
                rollRad to pitchRad
            }
            else -> return
        }
        val instant = synchronized(tiltState) {
            // A non-finite angle yields zero tilt and leaves the base and offset values unchanged.
            if (roll.isInfinite() || roll.isNaN() || pitch.isInfinite() || pitch.isNaN()) {
                IdentityCardTilt(0f, 0f)
            } else {
                tiltState.baseX = roll
                tiltState.baseY = pitch
                val baseX = tiltState.offsetX
                val baseY = tiltState.offsetY
                // The first finite sample becomes the zero reference. For example, a first roll of
                // 0.2 rad followed by 0.3 rad gives about 5.7 degrees.
                if (baseX == null || baseY == null) {
                    tiltState.offsetX = roll
                    tiltState.offsetY = pitch
                    IdentityCardTilt(0f, 0f)
                } else {
                    IdentityCardTilt(
                        rotationX = Math.toDegrees((roll - baseX).toDouble()).toFloat(),
                        rotationY = Math.toDegrees((pitch - baseY).toDouble()).toFloat()
                    )
                }
            }
        }
        val previous = lastTimestamp.element
        // Timestamps are in nanoseconds, so a gap of 16,666,667 ns gives 60 Hz. With no earlier
        // timestamp, or one that is not older, the rate falls back to 60 Hz and no division by
        // zero occurs.
        val sampleRateHz = if (previous != null && event.timestamp > previous) {
            (1_000_000_000.0 / (event.timestamp - previous)).toFloat()
        } else {
            60f
        }
        // The timestamp is stored even when it is out of order, so the next gap is measured from
        // this event.
        lastTimestamp.element = event.timestamp
        // Per-sample smoothing scaled to the sample rate so that it equals 0.12 at 60 Hz.
        val smoothing = if (!sampleRateHz.isInfinite() && !sampleRateHz.isNaN() && sampleRateHz > 0f) {
            (1f - 0.88f.pow(60f / sampleRateHz)).coerceIn(0f, 1f)
        } else {
            // At 120 Hz the formula gives about 0.062, and at 30 Hz about 0.226.
            0.12f
        }
        // The lambda is read from the State on every event, so a replaced callback takes effect on
        // the next sample.
        callbackState.value(
            instant.rotationX,
            instant.rotationY,
            smoothing
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
