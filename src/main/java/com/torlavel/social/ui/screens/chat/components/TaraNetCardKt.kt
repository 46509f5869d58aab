/*
 * Renders two chat-screen Compose elements: a canvas text block and an animated banner. The text
 * block wraps text one character at a time and stretches every line but the last to full width. It
 * can also cut off at a line limit with an ellipsis and draw a dashed line under each line.
 * JustifiedChineseText does all its layout inside one Canvas draw pass: split into lines,
 * truncate, then draw glyphs and optional dashes, using one remembered android Paint for both
 * measuring and drawing. TaraNetLoading is self-contained; its only changing state is the infinite
 * transition value that drives the glow's horizontal translation.
 */
package com.torlavel.social.ui.screens.chat.components

import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import util.DimenUtils

/**
 * The Canvas gets no intrinsic size, so the caller's modifier must give it a width (used as the
 * wrap width) and enough height for the lines, which are drawn downward from y = 0.
 */
@Composable
fun JustifiedChineseText(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    textStyle: TextStyle = TextStyle.Default,
    lineHeight: Dp? = null,
    drawDashedLine: Boolean = false,
    dashedLineColor: Color = Color(0x33FFFFFF),
    dashedLineStrokeWidth: Dp = 1.dp,
    dashedLineIntervals: FloatArray = floatArrayOf(5f, 10f)
) {
    val density = LocalDensity.current

    // An unspecified style color falls back to the theme's primary text color.
    val textColor = if (textStyle.color != Color.Unspecified) textStyle.color else AppColors.textPrimary

    // The Paint is rebuilt only when textStyle changes; it is used both to measure each character
    // and to draw it, so widths and drawing stay consistent.
    val paint = remember(textStyle) {
        Paint().apply {
            isAntiAlias = true
            color = textColor.toArgb()
            textSize = with(density) { textStyle.fontSize.toPx() }
            textAlign = Paint.Align.LEFT
            // 处理加粗
            textStyle.fontWeight?.let {
                // Any weight at or above SemiBold is drawn with fake bold; lighter weights keep
                // the regular face.
                isFakeBoldText = it >= FontWeight.SemiBold
            }
        }
    }

    val fontMetrics = paint.fontMetrics
    // 高度
    val fontHeight = fontMetrics.descent - fontMetrics.ascent

    // Lifts the dashed line up from the bottom of each line slot by the value DimenUtils.dpToPx
    // returns for 1f.
    val dashedLineOffset = DimenUtils.dpToPx(1f)

    // The ellipsis is a single character, so it can be appended as a Char to a line's list and
    // drawn like any other glyph.
    val ellipsis = "…"
    val ellipsisWidth = paint.measureText(ellipsis)

    Canvas(modifier = modifier) {
        val maxWidth = size.width
        // Without an explicit lineHeight, the Paint's own fontSpacing is used as the line step.
        val actualLineHeight = lineHeight?.let {
            with(density) { it.toPx() }
        } ?: paint.fontSpacing

        // 1. 拆分并测量每一行的字符
        val allLines = mutableListOf<MutableList<Char>>()
        var currentLineChars = mutableListOf<Char>()
        var currentLineWidth = 0f

        val charArray = text.toCharArray()
        for (char in charArray) {
            val charWidth = paint.measureText(char.toString())
            // Greedy wrap per character: with maxWidth 50 and 20px glyphs, the widths run 20, 40,
            // then 60 > 50, so the third character starts a new line. The isEmpty check puts a
            // glyph wider than maxWidth alone on its own line instead of looping.
            if (currentLineWidth + charWidth <= maxWidth || currentLineChars.isEmpty()) {
                currentLineChars.add(char)
                currentLineWidth += charWidth
            } else {
                allLines.add(currentLineChars)
                currentLineChars = mutableListOf(char)
                currentLineWidth = charWidth
            }
        }
        // The last partial line is never added inside the loop, so it is flushed here; empty text
        // yields no lines and nothing is drawn.
        if (currentLineChars.isNotEmpty()) {
            allLines.add(currentLineChars)
        }

        // 2. 处理省略号逻辑
        val visibleLines = allLines.take(maxLines).toMutableList()
        // The truncated line becomes visibleLines.last, so it is treated as the last line below
        // and is not stretched.
        val isOverflow = allLines.size > maxLines
        if (isOverflow && visibleLines.isNotEmpty()) {
            val lastVisibleLine = visibleLines.last().toMutableList()
            var lastLineActualWidth = lastVisibleLine.sumOf { paint.measureText(it.toString()).toDouble() }.toFloat()
            // Drops characters from the end until the text plus ellipsis fits. For example, with
            // maxWidth 100, five 20px glyphs and a 12px ellipsis: 112 > 100, so one glyph is
            // removed, 92 fits, and the ellipsis is added.
            while (lastVisibleLine.isNotEmpty() && (lastLineActualWidth + ellipsisWidth) > maxWidth) {
                val removedChar = lastVisibleLine.removeLast()
                lastLineActualWidth -= paint.measureText(removedChar.toString())
            }
            lastVisibleLine.add(ellipsis.first())
            visibleLines[visibleLines.lastIndex] = lastVisibleLine
        }

        // 3. 绘制
        visibleLines.forEachIndexed { lineIndex, charsInLine ->
            val isLastLine = lineIndex == visibleLines.lastIndex
            // Widths are measured again here because truncation may have changed the last line.
            val charWidths = charsInLine.map { paint.measureText(it.toString()) }
            val occupiedWidth = charWidths.sum()
            val totalSpaces = charsInLine.size - 1

            // The leftover width is spread evenly across the gaps between characters. With
            // maxWidth 100 and four 20px glyphs, (100 - 80) / 3 ≈ 6.67 is added per gap, so the
            // glyphs start at 0, 26.67, 53.33 and 80 and the last one ends at 100. A one-character
            // line and the last line get no extra width.
            val extraWidthPerSpace = if (!isLastLine && totalSpaces > 0) {
                (maxWidth - occupiedWidth) / totalSpaces
            } else {
                0f
            }

            val lineTopY = lineIndex * actualLineHeight
            // Baseline position worked through: with line height 20, ascent -11 and descent 3,
            // fontHeight is 14 and the baseline lands at lineTop + 3 + 11 + 3 = lineTop + 17.
            val currentY = lineTopY + (actualLineHeight - fontHeight) / 2f - fontMetrics.ascent + fontMetrics.descent
            // Bottom of this line's slot minus the offset; the dashed line is drawn at
            // paint.descent() below this value.
            val lineY = lineTopY + actualLineHeight - dashedLineOffset

            var currentX = 0f

            charsInLine.forEachIndexed { charIndex, char ->

                drawContext.canvas.nativeCanvas.drawText(char.toString(), currentX, currentY, paint)
                // Adds the gap share after every glyph; on stretched lines this makes the last
                // glyph end at maxWidth.
                currentX += charWidths[charIndex] + extraWidthPerSpace
            }

            // 4. 绘制虚线
            if (drawDashedLine) {
                val dashedPaint = Paint().apply {
                    style = Paint.Style.STROKE
                    color = dashedLineColor.toArgb()
                    strokeWidth = with(density) { dashedLineStrokeWidth.toPx() }
                    pathEffect = DashPathEffect(dashedLineIntervals, 0f)
                }
                // Stretched lines are underlined across the full width. The last line is
                // underlined only to the end of its glyphs, because currentX there has one
                // unneeded gap share removed, which is zero on that line.
                val stopX = if(isLastLine) currentX - extraWidthPerSpace else maxWidth
                drawContext.canvas.nativeCanvas.drawLine(0f, paint.descent() + lineY, stopX, paint.descent() + lineY, dashedPaint)
            }
        }
    }
}

/**
 * The pill is 214dp wide and 32dp tall, and the sliding glow inside it is 136dp wide.
 */
@Composable
fun TaraNetLoading(avatarUrl: String) {
    val gradientColor = listOf(
        Color(0xFF33D0FF),
        Color(0xFFA770FF),
        Color(0xFFE652E1),
        Color(0xFFFF4E73),
        Color(0xFFFF8F00)
    )
    val gradientBrush = Brush.horizontalGradient(gradientColor)

    val infiniteTransition = rememberInfiniteTransition(label = "loading_glow_transition")
    // The glow moves linearly between the values DimenUtils.dpToPx gives for -136 and 214, taking
    // 1000 ms per pass and jumping back to the start each time (Restart, not Reverse).
    val translation by infiniteTransition.animateFloat(
        initialValue = -DimenUtils.dpToPx(136f).toFloat(),
        targetValue = DimenUtils.dpToPx(214f).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "loading_glow_translation"
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 52.dp, top = 10.dp, bottom = 0.dp)
            .semantics {
                // Gives accessibility services one description for the whole banner row.
                contentDescription = "Conversation TaraNet searching banner"
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AsyncImage(
            model = avatarUrl,
            contentDescription = "Avatar",
            modifier = Modifier
                .clip(CircleShape)
                .size(32.dp)
        )

        Spacer(modifier = Modifier.width(10.dp))

        // Modifier order matters: the border and translucent fill are drawn first, then clip
        // confines the blurred ring and the sliding glow to the rounded pill.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .width(214.dp)
                .height(32.dp)
                .border(1.dp, gradientBrush, RoundedCornerShape(100.dp))
                .background(Color(0x0DFFFFFF), RoundedCornerShape(100.dp))
                .clip(RoundedCornerShape(100.dp))
        ) {
            // 模糊的渐变描边
            Box(
                modifier = Modifier
                    .width(210.dp)
                    .height(28.dp)
                    .blur(7.dp, BlurredEdgeTreatment.Unbounded),
                contentAlignment = Alignment.TopStart
            ) {
                // The blur is applied to this inner 2dp gradient ring, slightly smaller than the
                // pill, so it shows as a soft halo inside the sharp 1dp border. Unbounded lets the
                // blur spread past the ring's box until the pill's clip stops it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(2.dp, gradientBrush, RoundedCornerShape(100.dp))
                )
            }

            // 流动的高亮气池(Glow)
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // The translation is applied in the graphics layer, so it moves only the
                        // drawing, not the layout. The glow is laid out centered in the pill and
                        // shifted from there by the animated value.
                        translationX = translation
                    }
                    .width(136.dp)
                    .height(32.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color(0x0033D0FF),
                                Color(0x33A770FF),
                                Color(0x4DE652E1),
                                Color(0x33FF4E73),
                                Color(0x00FF8F00)
                            )
                        )
                    )
            )

            // 文字
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.height(32.dp)
            ) {
                // The sentence is split into two Text pieces with the flag icon between them; both
                // pieces are raised 1dp without changing layout.
                Text(
                    text = "正在",
                    modifier = Modifier.offset(y = (-1).dp),
                    color = AppColors.textPrimary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
                // Unspecified tint keeps the drawable's own colors; contentDescription is null
                // because the row's semantics already describe the banner.
                Icon(
                    painter = painterResource(id = R.drawable.ic_tara_net_flag),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .width(54.dp)
                        .height(10.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = "上为你寻找答案",
                    modifier = Modifier.offset(y = (-1).dp),
                    color = AppColors.textPrimary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
        }
    }
}
