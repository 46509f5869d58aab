/*
 * Paints a fade across the bottom strip of the draw area, one inputButtonSize tall, going from
 * transparent into the tab container background so that whatever is drawn above blends into the
 * input area.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.torlavel.social.theme.AppColors

private object ConversationInputAccessoryContainerDraw : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        with(p1) {
            val bottomStripHeight = inputButtonSize.toPx()
            // This is clamped at zero so a canvas shorter than the strip still starts at its top.
            // For example, a height of 40px with a 48px strip gives a top of 0, and the rect
            // height is capped to 40 as well.
            val containerTop = (size.height - bottomStripHeight).coerceAtLeast(0f)

            // Fades from transparent into the tab background along the bottom strip
            drawRect(
                brush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0f to Color.Transparent,
                        0.72f to AppColors.TabContainerBackground,
                        1f to AppColors.TabContainerBackground
                    ),
                    startY = containerTop,
                    endY = containerTop + bottomStripHeight
                ),
                topLeft = Offset(0f, containerTop),
                size = Size(size.width, bottomStripHeight.coerceAtMost(size.height))
            )
        }
    }
}
