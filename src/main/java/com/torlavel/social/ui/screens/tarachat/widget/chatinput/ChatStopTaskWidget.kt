/*
 * Draws a stop button as a white 32dp circle (24dp when small) holding a dark rounded square,
 * inside a larger touch box that calls onStopClick. The outer box takes the clicks and the inner
 * circle draws the ripple. Both share one remembered interaction source, so a press anywhere in
 * the padded area shows feedback on the circle alone.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * 停止任务按钮UI
 */
@Composable
fun ChatStopTaskWidget(
    isSmall: Boolean = false,
    onStopClick: () -> Unit
) {
    // Passed both to the clickable outer box and to the inner circle's indication, which links the
    // touch area to the ripple.
    val indication = remember { MutableInteractionSource() }

    // 根据小窗口/普通窗口模式调整尺寸
    val boxWidth = if (isSmall) 24.dp
    else Dp(12 + (32 + 5f))
    // Normal mode gives a 49dp by 52dp box, and small mode gives 24dp by 42dp.
    val boxHeight = if (isSmall) 42.dp
    else Dp(12 + (32 + 8f))

    val iconSize = if (isSmall) 24.dp else 32.dp

    // 图标内边距调整
    val iconPaddingHorizontal = if (isSmall) 0.dp else 5.dp
    // These paddings leave a content area exactly iconSize: normal width 49-5-12=32 and height
    // 52-8-12=32, small width 24-0-0=24 and height 42-9-9=24.
    val iconPaddingVertical = if (isSmall) 9.dp else 8.dp
    val boxPaddingHorizontal = if (isSmall) 0.dp else 12.dp
    val boxPaddingVertical = if (isSmall) 9.dp else 12.dp

    // Start and top take the icon padding values and end and bottom take the box padding values,
    // so the circle sits at the top start.
    Box(
        modifier = Modifier
            .width(boxWidth)
            .height(boxHeight)
            .semantics(mergeDescendants = false) {}
            .clickableWithoutDoubleClickNoIndication(true, indication, onStopClick)
            .padding(
                start = iconPaddingHorizontal,
                top = iconPaddingVertical,
                end = boxPaddingHorizontal,
                bottom = boxPaddingVertical
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // 圆形背景容器
        Box(
            modifier = Modifier
                .size(iconSize)
                .background(Color.White, RoundedCornerShape(16.dp))
                // 添加水波纹效果
                .indication(
                    indication,
                    ripple(
                        radius = 16.dp,
                        bounded = true,
                        color = Color.White.copy(alpha = 0.3f)
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // 深色圆角矩形（停止图标）
            Box(
                modifier = Modifier
                    .size(if (isSmall) 8.dp else 12.dp)
                    .background(Color(0xFF181818), RoundedCornerShape(2.dp))
            )
        }
    }
}
