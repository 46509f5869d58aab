/*
 * This modifier draws faint thread connectors behind a moment row. The above and below flags each
 * add one segment at the same x, so stacked rows join into one vertical line.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/** 在 x = 36dp 处绘制竖直连线：上段 0–8dp，下段 58dp 至底部 */
internal fun Modifier.taraNetMomentThreadLine(above: Boolean, below: Boolean): Modifier = drawBehind {
  val lineX = 36.dp.toPx()
  // Round caps extend each end past its point by half this width, which is 1dp.
  val lineWidth = 2.dp.toPx()

  if (above) {
    drawLine(
            color = Color.White.copy(alpha = 0.05f), // 极淡白色线
            start = Offset(lineX, 0f),
            end = Offset(lineX, 8.dp.toPx()),
            strokeWidth = lineWidth,
            cap = StrokeCap.Round
    )
  }

  // The lower segment ends at the row's measured height. If the row is shorter than 58dp, the
  // segment runs upward from 58dp.
  if (below) {
    drawLine(
            color = Color.White.copy(alpha = 0.05f),
            start = Offset(lineX, 58.dp.toPx()),
            end = Offset(lineX, size.height),
            strokeWidth = lineWidth,
            cap = StrokeCap.Round
    )
  }
}
