/*
 * Draws the wrapped content, then masks it so that it fades in over the top topFadingPx pixels and
 * fades out over the bottom bottomFadingPx pixels.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class TaraDemandImageFade(
    private val topFadingPx: Float,
    private val bottomFadingPx: Float,
) : (ContentDrawScope) -> Unit {
    override fun invoke(p1: ContentDrawScope) = with(p1) {
        // Content must be drawn first, because the DstIn rectangles that follow only scale the
        // alpha of what is already there.
        drawContent()
        drawRect(
            brush =
                Brush.verticalGradient(
                    colorStops = arrayOf(0f to Color.Transparent, 1f to Color.Black),
                    startY = 0f,
                    endY = topFadingPx,
                ),
            blendMode = BlendMode.DstIn,
        )
        // For a 500 px height and a bottomFadingPx of 100, the content stays fully visible above
        // y=400 and fades to nothing at y=500.
        drawRect(
            brush =
                Brush.verticalGradient(
                    colorStops = arrayOf(0f to Color.Black, 1f to Color.Transparent),
                    startY = size.height - bottomFadingPx,
                    endY = size.height,
                ),
            blendMode = BlendMode.DstIn,
        )
    }
}
