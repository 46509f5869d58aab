/*
 * Draws a centered row of equal dots behind the content, colouring the dot at the shared index as
 * selected and the rest as normal. Pixel sizes and positions are cached per cache build.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal class PointDotsCacheDraw(
    private val dotSize: Dp,
    private val space: Dp,
    private val pointCount: Int,
    private val currentIndexState: MutableIntState,
    private val selectColor: Color,
    private val normalColor: Color
) : Function1<CacheDrawScope, DrawResult> {

    override fun invoke(scope: CacheDrawScope): DrawResult {
        val dotSizePx = scope.run { dotSize.toPx() }
        val spacePx = scope.run { space.toPx() }
        // The row of dots is centered in the available area.
        val startX = (scope.size.width - ((pointCount - 1) * spacePx + pointCount * dotSizePx)) / 2f
        val centerY = scope.size.height / 2f

        return scope.onDrawBehind {
            val radius = dotSizePx / 2f
            // The index is read inside the draw block, so a new index redraws the dots without
            // rebuilding the cache. An out-of-range index highlights no dot.
            val selectedIndex = currentIndexState.intValue
            repeat(pointCount) { index ->
                drawCircle(
                    color = if (index == selectedIndex) selectColor else normalColor,
                    radius = radius,
                    center = Offset(startX + (dotSizePx + spacePx) * index + radius, centerY)
                )
            }
        }
    }
}
