/*
 * Creates a radial gradient brush from the card color in a cached draw pass and draws it behind
 * the content via RadialBackgroundDrawAction.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private class RadialBackgroundCacheDraw(
    private val cardColor: Color,
) : (CacheDrawScope) -> DrawResult {
    override operator fun invoke(p1: CacheDrawScope): DrawResult {
        // A width of 400 gives center (200, 0) and radius 240, fading from the card color at 10%
        // alpha to transparent.
        val radialBrush = Brush.radialGradient(
            colors = listOf(
                cardColor.copy(alpha = 0.1f),
                Color.Transparent,
            ),
            center = Offset(p1.size.width / 2f, 0f),
            radius = p1.size.width * 0.6f,
        )
        return p1.onDrawBehind(RadialBackgroundDrawAction(radialBrush))
    }
}
