/*
 * Strokes a circular ring inside the draw bounds with a diagonal gradient of the given colours,
 * sized from designScale.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

private class IdentityCardSurfaceRingDraw(
    private val originalColors: List<androidx.compose.ui.graphics.Color>,
    private val designScale: Float,
) : Function1<DrawScope, Unit> {
    override fun invoke(draw: DrawScope) {
        val width = draw.size.width
        val height = draw.size.height
        // The radius is half the smaller side minus half the stroke width, so the stroke's outer
        // edge touches the bounds; the gradient runs from (21%, 11%) to (80%, 93%) of the size.
        draw.drawCircle(
            brush = Brush.linearGradient(
                colors = originalColors,
                start = Offset(width * 0.21f, height * 0.11f),
                end = Offset(width * 0.8f, height * 0.93f),
            ),
            radius = (draw.size.minDimension / 2f) -
                draw.run { (designScale * 1.7161716f).dp.toPx() },
            style = Stroke(width = draw.run { (designScale * 3.4323432f).dp.toPx() }),
        )
    }
}
