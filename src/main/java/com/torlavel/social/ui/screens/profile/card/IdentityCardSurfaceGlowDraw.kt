/*
 * Paints the card's glow panel: a rounded rectangle filled with a gradient running from the
 * top-right to the bottom-left corner, then outlined in the palette's glow start colour, with
 * corner radius and stroke width scaled by designScale.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

private class IdentityCardSurfaceGlowDraw(
    private val glowColors: List<androidx.compose.ui.graphics.Color>,
    private val palette: IdentityCardResolvedPalette,
    private val designScale: Float,
) : Function1<DrawScope, Unit> {
    override fun invoke(draw: DrawScope) {
        val outerColor = androidx.compose.ui.graphics.Color(
            palette.glowStartArgb,
        )
        // At designScale 1 the corners are 72.07921 dp and the outline is 3.4323432 dp, converted
        // to pixels with the scope's density.
        val radius = draw.run { (designScale * 72.07921f).dp.toPx() }
        val stroke = draw.run { (designScale * 3.4323432f).dp.toPx() }
        draw.drawRoundRect(
            brush = Brush.linearGradient(
                colors = glowColors,
                start = Offset(draw.size.width, 0f),
                end = Offset(0f, draw.size.height),
            ),
            cornerRadius = CornerRadius(radius, radius),
        )
        // The outline is drawn after the fill so it sits on top, and the stroke is centred on the
        // edge, so half of it falls outside the bounds.
        draw.drawRoundRect(
            color = outerColor,
            cornerRadius = CornerRadius(radius, radius),
            style = Stroke(width = stroke),
        )
    }
}
