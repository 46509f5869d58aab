/*
 * Reveals the layer's content from the top down in proportion to scan progress.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import kotlin.ranges.coerceIn

private class IdentityCardSurfaceScanClip(
    private val scanProgress: Float,
) : Function1<ContentDrawScope, Unit> {
    override fun invoke(draw: ContentDrawScope) {
        // Progress is clamped to 0..1, so on a 400 px tall card 0.25 shows the top 100 px, and 0
        // or less shows nothing.
        val clipHeight = draw.size.height *
            scanProgress.coerceIn(0f, 1f)
        draw.clipRect(
            left = 0f,
            top = 0f,
            right = draw.size.width,
            bottom = clipHeight,
            clipOp = ClipOp.Intersect,
        ) {
            draw.drawContent()
        }
    }
}
