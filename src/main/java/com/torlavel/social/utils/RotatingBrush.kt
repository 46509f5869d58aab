/*
 * Shader brush that paints a sweep gradient around the centre of the area. The gradient is turned
 * by the angle held in the rotation state at the moment the shader is created.
 */
package com.torlavel.social.utils

import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.SweepGradient
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.toArgb

class RotatingBrush(
    private val colors: List<Color>,
    private val rotation: State<Float>
) : ShaderBrush() {

    override fun createShader(size: Size): Shader {
        val centerX = size.width / 2f
        val centerY = size.height / 2f

        val colorsArray = colors.map { it.toArgb() }.toIntArray()

        // Null positions spread the colors evenly around the circle. SweepGradient rejects fewer
        // than two colors.
        val sweepGradient = SweepGradient(
            centerX,
            centerY,
            colorsArray,
            null
        )

        val matrix = Matrix()
        // The angle is in degrees and rotates about the centre. For example, 90 moves the
        // gradient's start from the right edge to the bottom.
        matrix.postRotate(rotation.value, centerX, centerY)

        sweepGradient.setLocalMatrix(matrix)

        return sweepGradient
    }
}
