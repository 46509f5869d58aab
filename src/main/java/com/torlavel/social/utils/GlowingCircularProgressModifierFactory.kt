/*
 * Wraps a modifier with drawWithContent so the element draws a glowing circular progress ring over
 * its content. On each invoke, every stored setting is passed straight into a new
 * GlowingCircularProgressDrawLambda.
 */
package com.torlavel.social.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class GlowingCircularProgressModifierFactory(
    private val trackWidth: Dp,
    private val indicatorWidth: Dp,
    private val progress: Float,
    private val trackColor: Color,
    private val gradientDirection: GradientDirection,
    private val colors: List<Color>,
    private val glowRadius: Dp,
) {

    /**
     * This is fixed at true, so rings built here always include the blurred glow layer.
     */
    private val glowing: Boolean = true

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        return modifier.drawWithContent(
            GlowingCircularProgressDrawLambda(
                trackWidth = trackWidth,
                indicatorWidth = indicatorWidth,
                progress = progress,
                trackColor = trackColor,
                gradientDirection = gradientDirection,
                colors = colors,
                glowing = glowing,
                glowRadius = glowRadius,
            ),
        )
    }
}
