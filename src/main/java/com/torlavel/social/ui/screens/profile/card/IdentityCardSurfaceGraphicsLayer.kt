/*
 * Gives the card's graphics layer a tinted shadow shaped like the card, but only when modernBlur
 * is false; otherwise the layer is left untouched.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

private class IdentityCardSurfaceGraphicsLayer(
    private val modernBlur: Boolean,
    private val palette: IdentityCardResolvedPalette,
    private val shape: RoundedCornerShape,
    private val designScale: Float,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        if (!modernBlur) {
            // Elevation is 30.891088 dp at designScale 1, and the ambient and spot shadows take
            // the palette's glow start and end colours.
            layer.shadowElevation = layer.run { (designScale * 30.891088f).dp.toPx() }
            layer.ambientShadowColor = androidx.compose.ui.graphics.Color(
                palette.glowStartArgb,
            )
            layer.spotShadowColor = androidx.compose.ui.graphics.Color(
                palette.glowEndArgb,
            )
            layer.shape = shape
        }
    }
}
