/*
 * Paints two gradient layers onto the drawing area: first a full-width band starting at a given y
 * with a fixed height, then a layer over the whole area.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class CoverGradientOverlayDraw(
    private val bottomGradientBrush: Brush,
    private val bottomGradientTop: Float,
    private val bottomGradientHeight: Float,
    private val fullGradientBrush: Brush
) {

    fun DrawScope.draw() {
        drawRect(
            brush = bottomGradientBrush,
            topLeft = Offset(0f, bottomGradientTop),
            size = Size(size.width, bottomGradientHeight)
        )
        // Drawn second, so this layer covers the band.
        drawRect(brush = fullGradientBrush)
    }
}
