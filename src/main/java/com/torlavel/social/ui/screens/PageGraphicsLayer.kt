/*
 * Graphics layer block for a pager page that shrinks the page as it moves off center and clips it
 * to the rounded shape.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs
import kotlin.math.sqrt

private class PageGraphicsLayer(
    private val pagerState: PagerState,
    private val currentPageIndex: Int,
    private val discoverPageShape: RoundedCornerShape
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        val pageOffset = (pagerState.currentPage - currentPageIndex) + pagerState.currentPageOffsetFraction
        // The square root shrinks the page quickly near center: an offset of 0.25 gives 1 - 0.5 *
        // 0.12 = 0.94, and one page or more gives 0.88.
        val scale = 1f - (sqrt(abs(pageOffset).coerceIn(0f, 1f)) * 0.12f)
        scope.scaleX = scale
        scope.scaleY = scale
        scope.shape = discoverPageShape
        scope.clip = true
    }
}
