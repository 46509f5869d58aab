/*
 * Draws a layer's content through a perspective transform built by CardMath from rotation,
 * translation and a camera distance, leaving the canvas unchanged for later drawing.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas

private class ProjectiveLayerDraw(
    private val rotationX: Float,
    private val rotationY: Float,
    private val cameraDistanceCardHeights: Float,
    private val translationX: Float,
    private val translationY: Float,
) : Function1<ContentDrawScope, Unit> {
    /**
     * For a 300 px tall layer and cameraDistanceCardHeights 3, the camera sits 900 px away.
     */
    override fun invoke(draw: ContentDrawScope) {
        // Perspective around the card centre, camera distance given in card heights.
        val transform = CardMath.projectiveTransform(
            rotationXDegrees = rotationX,
            rotationYDegrees = rotationY,
            cameraDistancePx = draw.size.height * cameraDistanceCardHeights,
            pivotXPx = draw.size.width / 2f,
            pivotYPx = draw.size.height / 2f,
            translationXPx = translationX,
            translationYPx = translationY,
        )
        val canvas = draw.drawContext.canvas
        // Saving before the concat and restoring afterwards keeps the transform from leaking into
        // anything drawn later on this canvas.
        canvas.save()
        canvas.nativeCanvas.concat(transform)
        draw.drawContent()
        canvas.restore()
    }
}
