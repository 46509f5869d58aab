/*
 * Builds a cached draw step that first draws the element's own content and then paints a
 * fixed-width horizontal highlight band over it. The band fades from transparent through the
 * highlight color and back to transparent, and its horizontal position is derived from
 * shimmerProgress alone.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private class TaraNetMomentFeedSkeletonShimmer(
    private val shimmerProgress: Float,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(drawScope: CacheDrawScope): DrawResult {
        // Converts the band width to pixels with the draw scope's density, so the band keeps the
        // same physical width on every screen.
        val shimmerWidth = with(drawScope) { TaraNetMomentFeedShimmerWidth.toPx() }
        // Sweeps the highlight from fully left of the bounds to fully right as progress goes 0..1
        val offsetX = (drawScope.size.width + shimmerWidth) *
            shimmerProgress -
            shimmerWidth
        // The brush is built in the cache block rather than in the draw lambda, so it is not
        // rebuilt on every draw while the cache stays valid.
        val brush = Brush.horizontalGradient(
            colors = listOf(
                Color.Transparent,
                TaraNetMomentFeedShimmerHighlightColor,
                Color.Transparent,
            ),
            startX = offsetX,
            endX = offsetX + shimmerWidth,
        )
        // Content is drawn first and the rect second, so the highlight covers the whole bounds on
        // top of the content.
        return drawScope.onDrawWithContent {
            drawContent()
            drawRect(brush = brush)
        }
    }
}
