/*
 * Draws the composable's own content first, then an optional glow and an optional brush-stroked
 * outline. Both are shaped as a rounded rectangle or an oval that covers the full draw size. Every
 * setting arrives through the constructor, so each instance paints one fixed look. The glow goes
 * down before the border so the stroke stays on top.
 */
package com.torlavel.social.utils

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class GlowingBorderDrawLambda(
    private val hasVisibleColors: Boolean,
    private val shouldDrawGlow: Boolean,
    private val shouldDrawBorder: Boolean,
    private val glowPaint: Paint?,
    private val shape: GlowingBorderShape,
    private val brush: Brush,
    private val cornerRadiusPx: Float,
    private val borderWidthPx: Float,
) : Function1<ContentDrawScope, Unit> {

    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()

        // Nothing beyond the content is drawn when the colors are not visible or when both the
        // glow and the border are turned off.
        if (!hasVisibleColors || (!shouldDrawGlow && !shouldDrawBorder)) {
            return
        }

        // A null glowPaint skips the glow. Otherwise the shape is painted straight onto the canvas
        // with whatever style that paint already carries.
        glowPaint?.let { paint ->
            val canvas = drawScope.drawContext.canvas
            when (shape) {
                GlowingBorderShape.ROUND_RECT ->
                    canvas.drawRoundRect(
                        left = 0f,
                        top = 0f,
                        right = drawScope.size.width,
                        bottom = drawScope.size.height,
                        radiusX = cornerRadiusPx,
                        radiusY = cornerRadiusPx,
                        paint = paint,
                    )
                GlowingBorderShape.OVAL ->
                    canvas.drawOval(
                        Rect(
                            left = 0f,
                            top = 0f,
                            right = drawScope.size.width,
                            bottom = drawScope.size.height,
                        ),
                        paint,
                    )
            }
        }

        if (!shouldDrawBorder) {
            return
        }

        // The stroke is centred on the shape's edge, so half of borderWidthPx lies outside the
        // drawn size; a 4px border puts 2px outside.
        when (shape) {
            GlowingBorderShape.ROUND_RECT ->
                drawScope.drawRoundRect(
                    brush = brush,
                    topLeft = Offset.Zero,
                    size = drawScope.size,
                    cornerRadius = CornerRadius(cornerRadiusPx),
                    style = Stroke(width = borderWidthPx),
                )
            GlowingBorderShape.OVAL ->
                drawScope.drawOval(
                    brush = brush,
                    topLeft = Offset.Zero,
                    size = drawScope.size,
                    style = Stroke(width = borderWidthPx),
                )
        }
    }
}
