/*
 * Draws a circle filling the draw area's shorter side with a radial gradient of the glow color,
 * held at 0.85 alpha out to the corner-radius distance, then fading to transparent at the rim.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class AvatarGlowDrawAction(
    private val avatarGlowColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Using minDimension keeps the circle inside non-square bounds; for example, a 96×64 area
        // gives radius 32.
        val radius = scope.size.minDimension / 2f
        val stroke = with(scope) { ConversationDimensions.cornerRadius.toPx() }
        // Glow stays solid up to this fraction of the radius, then fades out to the edge.
        val innerRatio = stroke / radius
        scope.drawCircle(
            brush = Brush.radialGradient(
                0f to avatarGlowColor.copy(alpha = 0.85f),
                innerRatio to avatarGlowColor.copy(alpha = 0.85f),
                1f to avatarGlowColor.copy(alpha = 0f),
                radius = radius,
            ),
            radius = radius,
        )
    }
}
