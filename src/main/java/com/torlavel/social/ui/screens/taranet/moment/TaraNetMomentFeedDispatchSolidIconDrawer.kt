/*
 * Draws the content, then fills its bounds with the gradient in SrcIn mode, so the gradient shows
 * only where the content left pixels.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class TaraNetMomentFeedDispatchSolidIconDrawer(
    private val gradient: Brush,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()
        drawScope.drawRect(brush = gradient, blendMode = BlendMode.SrcIn)
    }
}
