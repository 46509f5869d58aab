/*
 * Holds two dashed drawing helpers: a composable that strokes one straight line across the centre
 * of its canvas, and a modifier that strokes a rounded rectangle over the content it decorates.
 * Both use an on/off interval pair in pixels with phase zero, so the pattern starts with a full
 * dash.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The direction a [DashedLine] runs in. */
enum class DashedLineOrientation {
    HORIZONTAL,
    VERTICAL,
}

/**
 * A dashed line through the middle of its bounds, along [orientation]: dashes of [dashLength]
 * separated by [gapLength].
 */
@Composable
fun DashedLine(
    modifier: Modifier = Modifier,
    color: Color = Color.White.copy(alpha = 0.3f),
    strokeWidth: Dp = 1.dp,
    dashLength: Dp = 4.dp,
    gapLength: Dp = 4.dp,
    cap: StrokeCap = StrokeCap.Butt,
    orientation: DashedLineOrientation = DashedLineOrientation.VERTICAL,
) {
    Canvas(modifier = modifier) {
        // Lengths are converted to pixels inside the draw scope, so the pattern follows the
        // current density.
        val effect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f)
        // The line is centred across its thickness: on a 10 by 40 canvas, VERTICAL runs from (5,
        // 0) to (5, 40).
        val (start, end) = when (orientation) {
            DashedLineOrientation.HORIZONTAL -> Offset(0f, size.height / 2) to Offset(size.width, size.height / 2)
            DashedLineOrientation.VERTICAL -> Offset(size.width / 2, 0f) to Offset(size.width / 2, size.height)
        }
        drawLine(
            color = color,
            start = start,
            end = end,
            strokeWidth = strokeWidth.toPx(),
            cap = cap,
            pathEffect = effect,
        )
    }
}

/**
 * Draws a dashed rounded-rectangle border of [strokeWidth] over the content.
 */
fun Modifier.dashedBorder(
    strokeWidth: Dp,
    cornerRadius: Dp,
    color: Color,
    dashLength: Dp = 6.dp,
    gapLength: Dp = 4.dp,
): Modifier = drawWithContent {
    // The content is drawn first, so the border sits on top of it.
    drawContent()
    val stroke = strokeWidth.toPx()
    // The rectangle is inset by half the stroke because a stroke is centred on its path. For a 2px
    // stroke on a 100 by 50 box, it is drawn at (1, 1) with a size of 98 by 48, which keeps the
    // whole stroke inside the bounds.
    drawRoundRect(
        color = color,
        topLeft = Offset(stroke / 2, stroke / 2),
        size = size.copy(width = size.width - stroke, height = size.height - stroke),
        cornerRadius = CornerRadius(cornerRadius.toPx()),
        style = Stroke(
            width = stroke,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f),
        ),
    )
}
