/*
 * Draws an animated rainbow band for pull-to-refresh. While pulling or squashing, it fills a
 * blurred gradient shape whose lower edge is a rippling curve scaled by the band height. While
 * squashing or streaming, it draws a thin gradient stripe that scrolls horizontally. Effects write
 * three Animatables and a frame-driven scroll phase, and an infinite transition supplies the wave
 * phase; the Canvas reads all of these each draw. A nonzero streamRestartKey restarts the stripe
 * reveal and scroll, while zero resets them.
 */
package com.torlavel.social.ui.screens.taranet.moment

import android.graphics.BlurMaskFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlin.math.PI
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/** Curva suave de desenrolar/alongar (ease-out cúbico). */
private object TaraNetRefreshRevealEasing : Easing {
    /**
     * Cubic ease-out: 1 - (1 - f)^3. For example, f = 0.5 gives t = 0.5 and a result of 0.875, so
     * most of the motion happens early; 0 maps to 0 and 1 maps to 1.
     */
    override fun transform(fraction: Float): Float {
        val t = 1f - fraction
        return 1f - t * t * t
    }
}

/** Inclinação da altura da curva depois do joelho. */
const val TARA_NET_RAINBOW_AFTER_KNEE_SLOPE = 0.3f

/** Altura (dp) a partir da qual a curva passa a crescer mais devagar. */
const val TARA_NET_RAINBOW_KNEE_DP = 55f

/** Profundidade relativa máxima da curva no centro. */
const val TARA_NET_RAINBOW_PEAK_LEVEL = 0.66f

/** Profundidade relativa da curva nas laterais. */
const val TARA_NET_RAINBOW_SIDE_RECEDE = 0.27f

/**
 * Tempo do ciclo de rolagem horizontal (`streamPhase` 0 → 1), não do comprimento total.
 * Menor = tiras correm mais rápido no mesmo comprimento.
 */
const val TARA_NET_REFRESH_STREAM_PERIOD_MS = 830

/** Espessura da faixa interna do giro, em dp. */
const val TARA_NET_REFRESH_LINE_HEIGHT_DP = 3f

/** Duração do colapso (squash) da faixa, em ms. */
const val TARA_NET_REFRESH_SQUASH_MS = 380

/** Altura máxima do giro — quase colado no fio base da pill. */
val taraNetRefreshRevealHeight: Dp = 98.5.dp

/**
 * Paleta do refresh (curva do pull/squash e tiras do streaming).
 */
val taraNetRefreshReferoColors = listOf(
    Color(0xFF00AAFF),
    Color(0xFFE1E1FE),
    Color(0xFFFFCB5C),
    Color(0xFFFF4400),
    Color(0xFFF384FF),
)

/**
 * Draws one horizontal gradient stroke of thickness stripeH at midY, shifted left by offsetX and
 * wrapped with a second copy, so callers can scroll it by changing offsetX alone.
 */
fun DrawScope.drawGradientStripes(
    offsetX: Float,
    stripeH: Float,
    midY: Float,
    colors: IntArray,
    stops: FloatArray,
    alpha: Int,
    blurPx: Float,
) {
    // A zero or negative alpha skips all Paint and shader allocation.
    if (alpha <= 0) return
    val canvas = drawContext.canvas
    // BUTT caps end each stroke exactly at its endpoints, so the two copies meet without
    // overlapping. The blur mask is set only for a positive radius.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
        strokeWidth = stripeH
        this.alpha = alpha
        if (blurPx > 0f) {
            maskFilter = BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL)
        }
    }
    // The save/restoreToCount pair keeps the clip from affecting later drawing in the same
    // DrawScope.
    val save = canvas.nativeCanvas.save()
    // The clip is exactly the stroke's band when midY is stripeH / 2, so any blur halo spreading
    // above or below is cut off.
    canvas.nativeCanvas.clipRect(0f, 0f, size.width, stripeH)
    // Duas cópias lado a lado para o gradiente rolar sem emenda.
    for (k in 0..1) {
        // Example with width 400 and offsetX 100: copy 0 spans -100..300 and copy 1 spans
        // 300..700, so 0..400 stays covered for any offsetX from 0 to width.
        val ox = k * size.width - offsetX
        // The gradient spans only this copy's own range, so each copy shows the whole color list
        // once.
        paint.shader = LinearGradient(
            ox,
            0f,
            ox + size.width,
            0f,
            colors,
            stops,
            Shader.TileMode.CLAMP,
        )
        canvas.nativeCanvas.drawLine(ox, midY, ox + size.width, midY, paint)
    }
    canvas.nativeCanvas.restoreToCount(save)
}

/**
 * Faixa arco-íris animada do refresh; não desenha nada quando a fase é Hidden.
 */
@Composable
fun TaraNetRainbowRefreshBand(
    phase: TaraNetRefreshPhase,
    pullHeightPx: Float,
    squashFromHeightPx: Float,
    streamRestartKey: Int,
    modifier: Modifier = Modifier,
) {
    // Returning before the frame composable removes its remembered Animatables from composition,
    // so they start again from 0 the next time the band appears.
    if (phase == TaraNetRefreshPhase.Hidden) return

    TaraNetRainbowRefreshBandFrame(
        phase = phase,
        pullHeightPx = pullHeightPx,
        squashFromHeightPx = squashFromHeightPx,
        streamRestartKey = streamRestartKey,
        modifier = modifier,
    )
}

/**
 * Holds the animation state for the band and renders it. Height effects follow phase and heights,
 * while reveal and scroll effects follow streamRestartKey.
 */
@Composable
fun TaraNetRainbowRefreshBandFrame(
    phase: TaraNetRefreshPhase,
    pullHeightPx: Float,
    squashFromHeightPx: Float,
    streamRestartKey: Int,
    modifier: Modifier = Modifier,
) {
    // Raw height in px; the knee compression is applied only at draw time. streamReveal runs from
    // 0 to 1 and scales stripe alpha, and streamBlur is in dp.
    val bandHeightPx = remember { Animatable(0f) }
    val streamReveal = remember { Animatable(0f) }
    val streamBlur = remember { Animatable(0f) }

    // Altura: pull 1:1 (onde a curva é visível); ease suave ao colapsar.
    LaunchedEffect(phase, pullHeightPx, squashFromHeightPx) {
        // Any change to the keys relaunches this block and cancels a running squash. Each new
        // pullHeightPx therefore snaps the height directly.
        when (phase) {
            TaraNetRefreshPhase.Hidden -> {
                bandHeightPx.snapTo(0f)
                streamReveal.snapTo(0f)
                streamBlur.snapTo(0f)
            }
            TaraNetRefreshPhase.Pulling -> bandHeightPx.snapTo(pullHeightPx.coerceAtLeast(0f))
            // Starts from the squash height and eases to 0 over TARA_NET_REFRESH_SQUASH_MS.
            TaraNetRefreshPhase.Squashing -> {
                bandHeightPx.snapTo(squashFromHeightPx.coerceAtLeast(0f))
                bandHeightPx.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = TARA_NET_REFRESH_SQUASH_MS,
                        easing = TaraNetRefreshRevealEasing,
                    ),
                )
            }
            TaraNetRefreshPhase.Streaming -> bandHeightPx.snapTo(0f)
        }
    }

    // Borrão → nítido com a entrada das tiras.
    LaunchedEffect(streamRestartKey) {
        // A key of 0 means no stream is running, so reveal and blur are reset and nothing
        // animates.
        if (streamRestartKey == 0) {
            streamReveal.snapTo(0f)
            streamBlur.snapTo(0f)
            return@LaunchedEffect
        }
        // The stripe starts invisible and blurred by 2.5 dp, waits 171 ms, then sharpens and fades
        // in over 266 ms. The reveal runs in a child coroutine so both animations run in parallel.
        streamReveal.snapTo(0f)
        streamBlur.snapTo(2.5f)
        delay(171L)
        val revealMs = 266
        launch {
            streamReveal.animateTo(1f, tween(revealMs, easing = TaraNetRefreshRevealEasing))
        }
        streamBlur.animateTo(0f, tween(revealMs, easing = TaraNetRefreshRevealEasing))
    }

    // Linha do tempo da onda da curva no pull/squash.
    val rainbowWaveTransition = rememberInfiniteTransition(label = "TaraNetRainbowWaveTimeline")
    // Rises linearly from 0 to 1 over 8 s and then restarts; it drives only the curve ripple.
    val waveCycle by rainbowWaveTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(8_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "TaraNetRainbowWave",
    )

    // Keyed on streamRestartKey, so each new key gets a fresh phase at 0.
    val streamPhase = remember(streamRestartKey) { mutableFloatStateOf(0f) }

    // Scroll horizontal das tiras, reiniciado a cada streamRestartKey.
    LaunchedEffect(streamRestartKey) {
        if (streamRestartKey == 0) {
            streamPhase.floatValue = 0f
            return@LaunchedEffect
        }
        streamPhase.floatValue = 0f
        // The first frame time is the origin, so elapsed time counts from the first frame after
        // launch.
        val t0 = withFrameNanos { it }
        while (isActive) {
            val tStream = withFrameNanos { it }
            // Nanoseconds become ms; phase = (elapsed mod 830) / 830. For example, 1245 ms gives
            // 415 / 830 = 0.5.
            val elapsedMs = (tStream - t0) / 1_000_000f
            streamPhase.floatValue =
                (elapsedMs % TARA_NET_REFRESH_STREAM_PERIOD_MS) / TARA_NET_REFRESH_STREAM_PERIOD_MS
        }
    }

    val wavePhaseForDraw = waveCycle
    val streamPhaseForDraw = streamPhase.floatValue

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(taraNetRefreshRevealHeight),
    ) {
        // Knee example at density 2: the knee is 110 px, so rawH 210 becomes 110 + 100 * 0.3 =
        // 140.
        val rawH = bandHeightPx.value.coerceAtLeast(0f)
        val kneePx = TARA_NET_RAINBOW_KNEE_DP.dp.toPx()
        // Acima do joelho a altura cresce mais devagar.
        val h = if (rawH <= kneePx) rawH else kneePx + (rawH - kneePx) * TARA_NET_RAINBOW_AFTER_KNEE_SLOPE

        // The curve is drawn only while pulling or squashing, and skipped once it is under half a
        // pixel tall.
        if ((phase == TaraNetRefreshPhase.Pulling || phase == TaraNetRefreshPhase.Squashing) && h > 0.5f) {
            val timelineSpeed = 8f
            // timeline advances one unit per second. When waveCycle wraps, wavePhase has turned 2
            // full cycles and foldRoll 3, so the ripple restarts without a jump.
            val timeline = wavePhaseForDraw * timelineSpeed
            val tau = 2f * PI.toFloat()
            val path = Path()
            val wavePhase = timeline * 0.25f * tau
            val foldRoll = timeline * 0.375f * tau
            val canvasWidth = size.width
            // maxDip = min(16 dp, 0.24h). The shape's top edge sits 2 * maxDip above the canvas,
            // so its blurred top falls outside the canvas.
            val maxDip = (16.dp.toPx()).coerceAtMost(h * 0.24f)
            val baseY = -2f * maxDip
            // The outline runs along baseY left to right, then samples the lower edge right to
            // left at 65 points, then closes back to the start.
            path.moveTo(0f, baseY)
            path.lineTo(canvasWidth, baseY)
            val steps = 64
            for (i in steps downTo 0) {
                val x = canvasWidth * i.toFloat() / steps.toFloat()
                val nx = i.toFloat() / steps.toFloat()
                // Base depth rises from 0.27 of h at the sides to 0.66 at the center, where
                // sin(0.5 * PI) = 1.
                val sideRecede = TARA_NET_RAINBOW_SIDE_RECEDE +
                    (TARA_NET_RAINBOW_PEAK_LEVEL - TARA_NET_RAINBOW_SIDE_RECEDE) * sin(nx * PI).toFloat()
                // The tide ripple fits 2.5 waves across the width and the fold ripple 4, adding at
                // most ±0.115 of depth together.
                val tideV = 0.07f * sin(wavePhase + nx * (2.5f * tau))
                val foldV = 0.045f * sin(foldRoll + nx * (4f * tau))
                // Example at the center with no ripple: depth 0.66 with h = 140 gives y = 92.4 px.
                val depthN = (sideRecede + tideV + foldV).coerceIn(0f, 0.92f)
                val y = depthN * h
                path.lineTo(x, max(0f, y))
            }
            path.lineTo(0f, baseY)
            path.close()

            if (canvasWidth > 0f && h > 0f) {
                // Five colors give evenly spaced stops 0, 0.25, 0.5, 0.75, 1. max(1, …) avoids
                // dividing by zero when there is a single color.
                val referoColors = taraNetRefreshReferoColors.map { it.toArgb() }.toIntArray()
                val stops = FloatArray(referoColors.size) { idx ->
                    idx.toFloat() / max(1, referoColors.lastIndex).toFloat()
                }
                drawIntoCanvas { composeCanvas ->
                    val nativeCanvas = composeCanvas.nativeCanvas
                    // The blur radius equals maxDip, so the edge softens as the band grows, up to
                    // 16 dp.
                    val blurScatterPx = maxDip
                    // 242.25 is 0.95 of 255, which rounds to an alpha of 242.
                    val alpha = 242.25f.roundToInt()
                        .coerceIn(0, 255)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        shader = LinearGradient(
                            0f,
                            0f,
                            canvasWidth,
                            0f,
                            referoColors,
                            stops,
                            Shader.TileMode.CLAMP,
                        )
                        maskFilter = BlurMaskFilter(
                            blurScatterPx,
                            BlurMaskFilter.Blur.NORMAL,
                        )
                        this.alpha = alpha
                    }
                    val save = nativeCanvas.save()
                    nativeCanvas.clipRect(0f, 0f, canvasWidth, size.height)
                    nativeCanvas.drawPath(path.asAndroidPath(), paint)
                    nativeCanvas.restoreToCount(save)
                }
            }
        }

        // The stripe pass is also evaluated while squashing, but it draws only once streamReveal
        // exceeds 0.01.
        if (phase == TaraNetRefreshPhase.Squashing || phase == TaraNetRefreshPhase.Streaming) {
            val streamEase = streamPhaseForDraw
            val revealLevel = streamReveal.value.coerceIn(0f, 1f)
            val blurPx = streamBlur.value.dp.toPx()

            if (revealLevel > 0.01f && size.width > 0f) {
                val stripeH = TARA_NET_REFRESH_LINE_HEIGHT_DP.dp.toPx()
                val midY = stripeH / 2f
                // The stripe moves left by one full width per stream period.
                val offsetX = size.width * streamEase

                // Appending the first color makes six colors with stops 0, 0.2 … 1. Each copy then
                // ends in the color the next copy starts with, so the wrap shows no seam.
                val stripColors = (taraNetRefreshReferoColors + taraNetRefreshReferoColors.first())
                    .map { it.toArgb() }.toIntArray()
                val stripStops = FloatArray(stripColors.size) { idx ->
                    idx.toFloat() / max(1, stripColors.lastIndex).toFloat()
                }

                // The blurred pass is drawn under the sharp line only while the blur exceeds 0.1
                // px, at full alpha scaled by the reveal level.
                if (blurPx > 0.1f) {
                    drawGradientStripes(
                        offsetX = offsetX,
                        stripeH = stripeH,
                        midY = midY,
                        colors = stripColors,
                        stops = stripStops,
                        alpha = (255f * revealLevel).roundToInt().coerceIn(0, 255),
                        blurPx = blurPx,
                    )
                }

                // The sharp line uses 0.95 of the reveal level; for example, reveal 0.5 gives
                // alpha 121.
                val lineAlpha = (242.25f * revealLevel).roundToInt().coerceIn(0, 255)
                drawGradientStripes(
                    offsetX = offsetX,
                    stripeH = stripeH,
                    midY = midY,
                    colors = stripColors,
                    stops = stripStops,
                    alpha = lineAlpha,
                    blurPx = 0f,
                )
            }
        }
    }
}
