package com.torlavel.social.utils

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a blurred rounded-rect shadow in a gradient of [colors] behind the content, grown by
 * [spread] on every side and moved down by [offsetY]. Nothing is drawn when [enabled] is false.
 */
fun Modifier.coloredShadow(
    colors: List<Color>,
    cornerRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    enabled: Boolean = true,
    spread: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
): Modifier = if (!enabled || colors.isEmpty()) this else drawBehind {
    val spreadPx = spread.toPx()
    val blurPx = blurRadius.toPx()
    val paint = Paint()
    val brush = if (colors.size == 1) Brush.linearGradient(listOf(colors[0], colors[0])) else Brush.linearGradient(colors)
    brush.applyTo(size, paint, 1f)
    if (blurPx > 0f) {
        paint.asFrameworkPaint().maskFilter = BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL)
    }
    val top = offsetY.toPx() - spreadPx
    drawIntoCanvas { canvas ->
        canvas.drawRoundRect(
            left = -spreadPx,
            top = top,
            right = size.width + spreadPx,
            bottom = top + size.height + spreadPx * 2,
            radiusX = cornerRadius.toPx(),
            radiusY = cornerRadius.toPx(),
            paint = paint,
        )
    }
}
