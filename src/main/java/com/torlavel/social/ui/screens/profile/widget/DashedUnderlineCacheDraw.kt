/*
 * Builds a cached draw step that strokes a thin dashed line along the bottom edge, behind the
 * content. The stroke width and dash effect are computed once per cache build and reused by every
 * draw.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

internal class DashedUnderlineCacheDraw(
    private val color: Color
) : Function1<CacheDrawScope, DrawResult> {

    override fun invoke(scope: CacheDrawScope): DrawResult {
        val strokeWidth = scope.run { 1.dp.toPx() }
        val pathEffect = PathEffect.dashPathEffect(
            floatArrayOf(
                scope.run { 1.5.dp.toPx() },
                scope.run { 2.dp.toPx() }
            ),
            0f
        )

        return scope.onDrawBehind {
            // Raised by half a stroke so the line stays inside the bounds: at height 40 px with a
            // 3 px stroke, y is 38.5 and the stroke covers 37 to 40.
            val lineY = size.height - strokeWidth / 2f
            drawLine(
                color = color,
                start = Offset(0f, lineY),
                end = Offset(size.width, lineY),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round,
                pathEffect = pathEffect
            )
        }
    }
}
