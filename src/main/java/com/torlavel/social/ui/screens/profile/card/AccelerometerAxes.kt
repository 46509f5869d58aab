package com.torlavel.social.ui.screens.profile.card

import android.view.Surface

/**
 * Maps device x/y to screen x/y for each display rotation; z is unchanged by rotation.
 */
object AccelerometerAxes {
    /** Turns raw accelerometer x/y into the axes of the display's current rotation. */
    inline fun alignToDisplay(x: Double, y: Double, rotation: Int): Pair<Double, Double> =
        when (rotation) {
            // At ROTATION_90, screen x is device -y and screen y is device x.
            Surface.ROTATION_90 -> -y to x
            Surface.ROTATION_180 -> -x to -y
            Surface.ROTATION_270 -> y to -x
            else -> x to y
        }
}
