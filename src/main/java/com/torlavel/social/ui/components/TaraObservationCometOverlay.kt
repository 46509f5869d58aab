/*
 * Draws a white glowing comet that runs once around a composable's capsule or circle outline when
 * triggered. rememberTaraObservationCometOverlayState drives a linear 0-to-1 Animatable over 1250
 * ms and returns it wrapped in a PlayTimeFractionHolder, and taraObservationCometOverlay reads
 * that value on every draw. At cache time the modifier builds one Paint per glow layer and cuts
 * the outline into 180 equal segments. At draw time it fades the whole effect in and out by
 * progress, places the head with an ease-out curve, and sets each segment's alpha by its distance
 * around the loop from the head.
 */
package com.torlavel.social.ui.components

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import android.graphics.Color as AndroidColor

/**
 * Total length of one comet pass; the tween and the fade-in fraction are both derived from it.
 */
const val TARA_OBSERVATION_COMET_DURATION_MILLIS = 1250

/**
 * Fade-in length, which is 120 / 1250 = 0.096 of the run.
 */
const val TARA_OBSERVATION_COMET_FADE_IN_MILLIS = 120

/**
 * Progress fraction at which visibility starts falling linearly, reaching zero at 1.
 */
const val TARA_OBSERVATION_COMET_FADE_OUT_START_FRACTION = 0.65f

/**
 * Length of the fade-out window: the last 0.35 of the 1250 ms run, rounded up from 437.5.
 */
const val TARA_OBSERVATION_COMET_FADE_OUT_MILLIS = 438

/**
 * Ease-out curve, so the head moves fastest at the start and slows as progress nears 1.
 */
private val cometEasing: CubicBezierEasing = CubicBezierEasing(
    a = 0f,
    b = 0f,
    c = 0.58f,
    d = 1f,
)

/**
 * Capsule glow layers, drawn in this order from a wide blurred halo to a sharp 1.4 dp core, so the
 * core lands on top.
 */
private val capsuleLayers: List<ObservationCometLayer> = listOf(
    ObservationCometLayer(
        strokeWidth = 8.dp,
        blurRadius = 11.dp,
        opacity = 0.85f,
    ),
    ObservationCometLayer(
        strokeWidth = 4.dp,
        blurRadius = 4.dp,
        opacity = 0.95f,
    ),
    ObservationCometLayer(
        strokeWidth = 1.4.dp,
        blurRadius = 0.dp,
        opacity = 1f,
    ),
)

/**
 * Circle layers use narrower halos than the capsule set but the same sharp core.
 */
private val circleLayers: List<ObservationCometLayer> = listOf(
    ObservationCometLayer(
        strokeWidth = 6.dp,
        blurRadius = 6.dp,
        opacity = 0.85f,
    ),
    ObservationCometLayer(
        strokeWidth = 3.dp,
        blurRadius = 2.dp,
        opacity = 0.95f,
    ),
    ObservationCometLayer(
        strokeWidth = 1.4.dp,
        blurRadius = 0.dp,
        opacity = 1f,
    ),
)

@Composable
internal fun rememberTaraObservationCometOverlayState(
    playAnimation: Boolean,
    key: Any?,
    onAnimationStart: () -> Unit = {},
    onAnimationFinished: () -> Unit = {},
): PlayTimeFractionHolder {
    val playTimeFraction = remember { Animatable(0f) }
    // Restarts whenever playAnimation or key changes; a change mid-run cancels this coroutine, so
    // onAnimationFinished is not called for the interrupted pass.
    LaunchedEffect(playAnimation, key) {
        // Resets first, so turning playAnimation off also clears the comet, because progress 0
        // gives zero visibility.
        playTimeFraction.snapTo(0f)
        if (!playAnimation) return@LaunchedEffect
        onAnimationStart()
        // Time advances linearly here; easing is applied only to the head position at draw time,
        // so the fades follow real time.
        playTimeFraction.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = TARA_OBSERVATION_COMET_DURATION_MILLIS,
                easing = LinearEasing,
            ),
        )
        onAnimationFinished()
    }
    return PlayTimeFractionHolder(playTimeFraction)
}

/**
 * Paints and segments are rebuilt only when the cache is invalidated, for example by a size
 * change; the Animatable is read inside onDrawWithContent, so each frame redraws without
 * rebuilding them.
 */
internal fun Modifier.taraObservationCometOverlay(
    state: PlayTimeFractionHolder,
    shape: TaraObservationCometShape,
): Modifier = this then Modifier.drawWithCache {
    val glowLayers = when (shape) {
        TaraObservationCometShape.Capsule -> capsuleLayers
        TaraObservationCometShape.Circle -> circleLayers
    }.map { layer ->
        val blurRadiusPx = layer.blurRadius.toPx()
        CometPaint(
            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = AndroidColor.WHITE
                style = Paint.Style.STROKE
                strokeWidth = layer.strokeWidth.toPx()
                // Butt caps keep neighbouring segments from overlapping, which would double their
                // alpha at the joins.
                strokeCap = Paint.Cap.BUTT
                strokeJoin = Paint.Join.ROUND
                // Zero-blur layers get no mask filter and draw as a sharp stroke.
                if (blurRadiusPx > 0f) {
                    maskFilter = BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
                }
            },
            opacity = layer.opacity,
        )
    }
    // An empty list makes the draw step skip the comet entirely.
    val segments = if (size.width <= 0f || size.height <= 0f) {
        emptyList()
    } else {
        val outlinePath = when (shape) {
            // A corner radius of half the height gives semicircular ends when the view is wider
            // than it is tall.
            TaraObservationCometShape.Capsule -> RectF(
                0f,
                0f,
                size.width,
                size.height,
            ).let { rect ->
                Path().apply {
                    addRoundRect(
                        rect,
                        rect.height() / 2f,
                        rect.height() / 2f,
                        Path.Direction.CW,
                    )
                }
            }
            TaraObservationCometShape.Circle -> {
                // Centres the largest circle that fits; for example, 100×60 gives diameter 60 at
                // left 20, top 0.
                val diameter = min(size.width, size.height)
                val left = (size.width - diameter) / 2f
                val top = (size.height - diameter) / 2f
                Path().apply {
                    addOval(
                        RectF(
                            left,
                            top,
                            (size.width + diameter) / 2f,
                            (size.height + diameter) / 2f,
                        ),
                        Path.Direction.CW,
                    )
                }
            }
        }
        val pathMeasure = PathMeasure(outlinePath, false)
        val pathLength = pathMeasure.length
        if (pathLength <= 0f) {
            emptyList()
        } else {
            // Each of the 180 pieces covers 2° of the loop; segment 0 spans 0 to 1/180 and has
            // middle 1/360.
            List(180) { index ->
                val startFraction = index / 180f
                val endFraction = (index + 1) / 180f
                CometSegment(
                    path = Path().apply {
                        // startWithMoveTo true makes each piece its own subpath, so it can be
                        // stroked with its own alpha.
                        pathMeasure.getSegment(pathLength * startFraction, pathLength * endFraction, this, true)
                    },
                    middle = (startFraction + endFraction) * 0.5f,
                )
            }
        }
    }

    onDrawWithContent {
        drawContent()
        val progress = state.playTimeFraction.value.coerceIn(0f, 1f)
        // Fades in over the first 0.096 of progress, holds, then falls from 0.65; for example,
        // progress 0.048 gives 0.5 and progress 0.825 gives 0.5.
        val visibility = (
            when {
                progress <= 0f -> 0f
                progress < TARA_OBSERVATION_COMET_FADE_IN_MILLIS.toFloat() /
                    TARA_OBSERVATION_COMET_DURATION_MILLIS -> {
                    progress /
                        (
                            TARA_OBSERVATION_COMET_FADE_IN_MILLIS.toFloat() /
                                TARA_OBSERVATION_COMET_DURATION_MILLIS
                            )
                }
                progress < TARA_OBSERVATION_COMET_FADE_OUT_START_FRACTION -> 1f
                progress < 1f -> {
                    1f - ((progress - TARA_OBSERVATION_COMET_FADE_OUT_START_FRACTION) /
                        (1f - TARA_OBSERVATION_COMET_FADE_OUT_START_FRACTION))
                }
                else -> 0f
            }
            ).coerceIn(0f, 1f)
        if (visibility <= 0f || segments.isEmpty()) return@onDrawWithContent

        val easedProgress = cometEasing.transform(progress.coerceIn(0f, 1f))
        // The head starts at 0.8 of the loop and travels 1.25 loops, ending at (1.25 + 0.8) % 1 =
        // 0.05.
        val headFraction = (easedProgress * 1.25f + 0.8f) % 1f
        // Glow reaches 0.25 of the loop on each side of the head, so at most half the outline is
        // lit.
        val tailFraction = 0.25f
        val canvas = drawContext.canvas.nativeCanvas

        glowLayers.forEach { glowPaint ->
            segments.forEach { segment ->
                val distanceToHead = abs(segment.middle - headFraction)
                // Takes the shorter way around the loop: middle 0.95 with head 0.05 gives 0.9,
                // which wraps to 0.1 and normalizes to 0.4.
                val wrappedDistance = if (distanceToHead > 0.5f) 1f - distanceToHead else distanceToHead
                val normalizedDistance = wrappedDistance / tailFraction
                if (normalizedDistance >= 1f) return@forEach
                // Segments closer to the comet head are drawn more opaque.
                glowPaint.paint.alpha = (
                    cos(normalizedDistance * PI.toFloat() / 2f).pow(2) *
                        255f *
                        glowPaint.opacity *
                        visibility
                    ).toInt().coerceIn(0, 255)
                // One Paint is reused for every segment, so its alpha is set just before each
                // drawPath. Normalized 0.4 gives cos(0.2π)² ≈ 0.65; at the head, with opacity 0.85
                // and full visibility, alpha is 216.
                canvas.drawPath(segment.path, glowPaint.paint)
            }
        }
    }
}

/** One glow layer's stroke paint and the opacity its alpha is scaled by. */
private class CometPaint(
    val paint: Paint,
    val opacity: Float,
)

/** One piece of the outline and its centre as a fraction of the loop. */
private class CometSegment(
    val path: Path,
    val middle: Float,
)
