/*
 * Shrinks discover pager pages as they move away from the settled position and clips them to the
 * rounded page shape. The values are recomputed from the pager state on every graphics layer pass.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.ranges.coerceIn
import kotlin.math.absoluteValue
import kotlin.math.sqrt

private class PagerPageScaleLayer(
    private val pagerState: PagerState,
    private val currentPageIndex: Int,
    private val discoverPageShape: RoundedCornerShape,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // This is the distance in pages between this page and the current scroll position, clamped
        // so that pages two or more away share the smallest scale.
        val pageOffset =
            ((pagerState.currentPage - currentPageIndex) + pagerState.currentPageOffsetFraction)
                .absoluteValue
                .coerceIn(0f, 1f)
        // The square root makes the scale drop fastest near center; an offset of 0.25 gives 0.94,
        // and an offset of 1 gives the floor of 0.88.
        val scale = 1f - (0.12f * sqrt(pageOffset))
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
        // Clip the scaled page to the rounded page shape.
        graphicsLayer.shape = discoverPageShape
        graphicsLayer.clip = true
    }
}
