/*
 * Draws the content, then covers its bounds with the loading brush in SrcIn mode, so the brush
 * colours only the content's own pixels.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class TaraNetMomentFeedGradientLoadingDrawer(
    private val loadingBrush: Brush,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        // The content must be drawn first, because SrcIn keeps the brush only over pixels already
        // drawn.
        drawScope.drawContent()
        drawScope.drawRect(
            brush = loadingBrush,
            blendMode = BlendMode.SrcIn,
        )
    }
}
