/*
 * Converts dp sizes to pixels once, when the draw cache is built, and returns a behind-content
 * draw that reuses those values to paint a rounded, dashed line down the content's height.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import com.torlavel.social.theme.AppColors

// Draws a dashed vertical timeline line behind the content, centered under the moment icon.
internal object MomentTimelineDashDrawCache : (CacheDrawScope) -> androidx.compose.ui.draw.DrawResult {
    override fun invoke(cacheScope: CacheDrawScope): androidx.compose.ui.draw.DrawResult {
        // Negated so the line sits to the left of the content's origin, by half the icon size plus
        // the spacer.
        val drawX = -cacheScope.run {
            toPx(MOMENT_ICON_SIZE / 2 + MOMENT_ICON_SPACER)
        }
        val drawY = cacheScope.run {
            toPx(MOMENT_DASH_TOP_OFFSET)
        }
        val strokeW = cacheScope.run {
            toPx(MOMENT_STROKE_WIDTH)
        }
        // The dash length is the hairline width and the gap is the glow spread, with a phase of
        // zero.
        val pathEffect = cacheScope.run {
            PathEffect.dashPathEffect(
                floatArrayOf(
                    toPx(MOMENT_HAIRLINE_WIDTH),
                    toPx(MOMENT_GLOW_SPREAD)
                ),
                0f
            )
        }
        return cacheScope.run {
            onDrawBehind {
                // The end y is the current height, so the line reaches the bottom edge whatever
                // size the content has.
                drawLine(
                    color = AppColors.textDisable,
                    start = Offset(drawX, drawY),
                    end = Offset(drawX, size.height),
                    strokeWidth = strokeW,
                    pathEffect = pathEffect,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}
