/*
 * Builds a cached draw step that renders the popup content into one offscreen layer bounded by
 * popupDrawBounds, through a paint whose alpha follows the opacity animatable. Both values are
 * read inside the draw lambda, so each frame uses their current state while the Paint itself is
 * made once per cache build.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Paint

private class AnchoredChatPopupDrawWithCache(
    private val opacity: Animatable<Float, AnimationVector1D>,
    private val popupDrawBounds: MutableState<Rect>,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult {
        val groupPaint = Paint()
        return scope.onDrawWithContent {
            // Draw the whole popup into one layer so the opacity applies to it as a group.
            groupPaint.alpha = opacity.value
            val canvas = drawContext.canvas
            canvas.saveLayer(popupDrawBounds.value, groupPaint)
            drawContent()
            canvas.restore()
        }
    }
}
