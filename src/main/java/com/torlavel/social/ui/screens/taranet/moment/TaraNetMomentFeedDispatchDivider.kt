/*
 * Draws a faint, horizontally centred dotted rule across the full width of whatever canvas runs
 * it.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

private val TaraNetMomentDispatchDividerDraw: DrawScope.() -> Unit = {
    val centerY = size.height / 2f
    drawLine(
        color = Color.White.copy(alpha = 0.15f),
        start = Offset(0f, centerY),
        end = Offset(size.width, centerY),
        strokeWidth = 2.dp.toPx(),
        cap = StrokeCap.Round,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.1.dp.toPx(), 5.dp.toPx()), 0f),
    )
}
