/*
 * Draws an animated, breathing glow ring around a focused moment card by combining Compose layout
 * with Android native canvas painting. The public surface picks its colors and lays out a
 * non-clipping box, then fills that box with a private ring wrapper that forwards to the breathing
 * ring with fixed animation labels. The breathing ring runs an endless scale animation, maps it to
 * a 0..1 pulse, and on every draw strokes four stacked rounded rectangles. Their widths, blurs and
 * alphas all grow with that pulse.
 */
package com.torlavel.social.ui.components.moment

import android.graphics.BlurMaskFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.components.autoconnect.autoConnectWarmGlowColors

/**
 * Shared default inset for the surface's ring and for the breathing ring's drawInset parameter.
 */
private val defaultDrawInset: Dp = 2.dp

@Composable
fun AutoConnectFocusedMomentGlowSurface(
    colors: List<Color>,
    modifier: Modifier = Modifier
) {
    // Only an empty list falls back to the warm glow colors; any non-empty list is used as given,
    // even with a single entry.
    val resolvedColors = if (colors.isEmpty()) autoConnectWarmGlowColors else colors
    // Clipping is off so blurred strokes that spread past the box bounds stay visible.
    Box(
        modifier = modifier.graphicsLayer { clip = false },
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize keeps the ring from changing the box's measured size, and the 8dp bottom
        // padding makes the ring end 8dp above the box's bottom edge.
        AutoConnectFocusedMomentGlowRing(
            colors = resolvedColors,
            cornerRadius = 12.dp,
            drawInset = defaultDrawInset,
            modifier = Modifier
                .matchParentSize()
                .padding(bottom = 8.dp)
                .graphicsLayer { clip = false }
        )
    }
}

@Composable
fun AutoConnectBreathingSelectionGlowRing(
    modifier: Modifier = Modifier,
    colors: List<Color>,
    cornerRadius: Dp = 12.dp,
    drawInset: Dp = defaultDrawInset,
    breathLabel: String = "AutoConnectFocusedMomentBreath",
    pulseLabel: String = "AutoConnectFocusedMomentGlowPulse"
) {
    // Each direction takes 950ms with Reverse repeat, so one grow-and-shrink cycle lasts 1900ms.
    val breathTransition = rememberInfiniteTransition(label = breathLabel)
    val breathGlowPulse by breathTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 950, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = pulseLabel
    )
    // Maps the 1..1.05 scale onto 0..1, so a scale of 1.025 gives a pulse of 0.5.
    val glowPulse = ((breathGlowPulse - 1f) / 0.05f).coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .graphicsLayer {
                // The whole layer, glow included, is scaled about the layer's transform origin
                // while it breathes.
                scaleX = breathGlowPulse
                scaleY = breathGlowPulse
                clip = false
            }
            .drawBehind {
                val radius = cornerRadius.toPx()
                val insetPx = drawInset.toPx()
                val pulse = glowPulse.coerceIn(0f, 1f)
                // The end color falls back to start, so a one-color list gives a flat,
                // single-color gradient.
                val start = colors.firstOrNull() ?: autoConnectWarmGlowColors.first()
                val end = colors.getOrNull(1) ?: start
                val strokePx = 1.8f.dp.toPx()
                // With a 1.8dp stroke this is 1.4dp, so the default 2dp inset is kept unchanged.
                val minInset = (1.dp.toPx() + strokePx) / 2f
                val safeInset = insetPx.coerceAtLeast(minInset)
                // coerceAtLeast stops right or bottom from falling below left or top when the size
                // is under twice the inset; the rectangle collapses to zero width or height
                // instead of inverting.
                val ringRect = RectF(
                    safeInset,
                    safeInset,
                    (size.width - safeInset).coerceAtLeast(safeInset),
                    (size.height - safeInset).coerceAtLeast(safeInset)
                )
                // The native canvas is used because BlurMaskFilter and the shader-based Paint work
                // on android.graphics objects.
                val drawCanvas = drawContext.canvas.nativeCanvas

                // Far cloud haze
                val cloudPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    // Width runs from 9.8dp at pulse 0 (8dp plus the 1.8dp base stroke) up to
                    // 12.8dp at pulse 1.
                    strokeWidth = (8f + 3f * pulse).dp.toPx() + strokePx
                    val alpha = 0.18f + 0.1f * pulse
                    // Each gradient runs diagonally from the top-left to the bottom-right of the
                    // full drawing area and clamps its end colors beyond that line.
                    shader = LinearGradient(
                        0f,
                        0f,
                        size.width,
                        size.height,
                        start.copy(alpha = alpha).toArgb(),
                        end.copy(alpha = alpha).toArgb(),
                        Shader.TileMode.CLAMP
                    )
                    maskFilter = BlurMaskFilter((8f + 2f * pulse).dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                // Layers are drawn from widest and faintest to thinnest and sharpest, so each
                // later stroke sits on top of the earlier ones.
                drawCanvas.drawRoundRect(ringRect, radius, radius, cloudPaint)

                // Main soft body
                val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = (1.8f + 0.6f * pulse).dp.toPx() + strokePx
                    val alpha = 0.58f + 0.18f * pulse
                    shader = LinearGradient(
                        0f,
                        0f,
                        size.width,
                        size.height,
                        start.copy(alpha = alpha).toArgb(),
                        end.copy(alpha = alpha).toArgb(),
                        Shader.TileMode.CLAMP
                    )
                    maskFilter = BlurMaskFilter((4f + 1.5f * pulse).dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                drawCanvas.drawRoundRect(ringRect, radius, radius, bodyPaint)

                // Inner glow halo
                val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = (0.8f + 0.4f * pulse).dp.toPx() + strokePx
                    // The halo uses a solid end color rather than a gradient; its alpha goes from
                    // 0.4 to 0.58.
                    color = end.copy(alpha = 0.4f + 0.18f * pulse).toArgb()
                    maskFilter = BlurMaskFilter((5f + 2f * pulse).dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                drawCanvas.drawRoundRect(ringRect, radius, radius, innerPaint)

                // Edge-light core
                val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    // The core stroke has no blur and stays at the base width, giving a crisp
                    // outline over the blurred layers.
                    strokeWidth = strokePx
                    shader = LinearGradient(
                        0f,
                        0f,
                        size.width,
                        size.height,
                        Color.White.copy(alpha = 0.94f).toArgb(),
                        end.copy(alpha = 0.72f + 0.28f * pulse).toArgb(),
                        Shader.TileMode.CLAMP
                    )
                }
                drawCanvas.drawRoundRect(ringRect, radius, radius, edgePaint)
            }
    )
}

@Composable
private fun AutoConnectFocusedMomentGlowRing(
    colors: List<Color>,
    cornerRadius: Dp,
    drawInset: Dp,
    modifier: Modifier = Modifier
) {
    // Passes the same labels as the breathing ring's defaults, keeping the animation names fixed
    // for this ring.
    AutoConnectBreathingSelectionGlowRing(
        modifier = modifier,
        colors = colors,
        cornerRadius = cornerRadius,
        drawInset = drawInset,
        breathLabel = "AutoConnectFocusedMomentBreath",
        pulseLabel = "AutoConnectFocusedMomentGlowPulse"
    )
}
