/*
 * Draws a one-shot glow and ripple effect that plays for two seconds each time the overlay becomes
 * visible, anchored near the bottom-left corner of the screen. AutoConnectAuroraOverlay owns one
 * 0→1 progress animation and a separate fade alpha. Every drawing layer derives its strength from
 * that progress: a white flash, expanding blurred rings, and either a shader-backed edge layer or
 * a Canvas-drawn edge glow. The edge glow's strength comes from auroraPulseAlpha.
 * rememberAutoConnectContentRippleRenderEffect runs its own two-second clock, restarted by
 * visibility or a new trigger key. It returns a RenderEffect only while that clock is running,
 * with its origin at the same 42dp/50dp corner point as the overlay's rings.
 */
package com.torlavel.social.ui.screens.discover

import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.camera.camera2.internal.compat.params.LiquidRippleShader
import com.torlavel.social.ui.components.parseColors
import com.torlavel.social.ui.components.autoconnect.AutoConnectWarmGlowColors
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Timing constants in milliseconds. The main duration also converts normalized progress into
 * elapsed ms in the overlay and in auroraPulseAlpha.
 */
private const val AutoConnectAuroraDurationMs = 2000
private const val AutoConnectAuroraStopDurationMs = 700
private const val AutoConnectAuroraEnterDurationMs = 90
private const val AutoConnectAuroraExitDurationMs = 350

/**
 * Hosts a view-based gradient layer, only on API 33 and above. Compose parameters are pushed into
 * the view from the update block, which runs again whenever colors, alpha or intensity change.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
fun EdgeAuroraShaderLayer(
    modifier: Modifier = Modifier,
    colors: List<Color>,
    alpha: Float,
    intensity: Float
) {
    AndroidView(
        factory = { ctx -> AnimatedGradientView(ctx) },
        modifier = modifier,
        update = { view ->
            val stops = colors.take(2).ifEmpty { AutoConnectWarmGlowColors.take(2) }
            val primaryColor = stops.first()
            val accentColor = stops.getOrElse(1) { primaryColor }

            view.baseColors = primaryColor.toFloatArray()
            view.accentColors = accentColor.toFloatArray()

            view.intensity = alpha.coerceIn(0f, 1f)

            view.speed = intensity.coerceIn(0f, 1f)

            view.postInvalidateOnAnimation()
        }
    )
}

/**
 * visible toggles the fade and restarts the single pulse cycle. useShaderLayer picks the
 * shader-backed edge layer on API 33 and above; otherwise the Canvas fallback draws the edge.
 * blockInteraction is not read in the body shown.
 */
@Composable
fun AutoConnectAuroraOverlay(
    visible: Boolean, // 这里的 visible 将作为“是否显示气场”和“驱动唯一动画周期”的核心大开关
    blockInteraction: Boolean,
    colors: List<String>,
    modifier: Modifier = Modifier,
    useShaderLayer: Boolean = true
) {
    // Re-parsed only when the string list changes. If no entry yields a color, the warm glow
    // palette is used, so accentColors is never empty as long as that palette isn't.
    val accentColors = remember(colors) {
        parseColors(
            list = colors,
            defaultColors = emptyList(),
            alpha = 1f
        ).ifEmpty { AutoConnectWarmGlowColors }
    }
    
    // 使用局部的 Animatable 驱动 0f -> 1f 的动画
    val pulse = remember { Animatable(1f) }
    
    // 依然保留 alpha 用于控制背后的“渐隐/渐现”，这样整体感觉还是有优雅的过渡
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (visible) AutoConnectAuroraEnterDurationMs else AutoConnectAuroraExitDurationMs
        ),
        label = "autoConnectAuroraAlpha"
    )
    
    // 当 visible 变为 true 时，重置并播放一次 2 秒动画
    LaunchedEffect(visible) {
        // Snapping to 0 before animating restarts the cycle from the beginning even if a previous
        // run was interrupted midway.
        if (visible) {
            pulse.snapTo(0f)
            pulse.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = AutoConnectAuroraDurationMs,
                    easing = LinearEasing
                )
            )
        } else {
            // Parking the pulse at 1 means every progress-driven layer sees its finished state.
            // For example, waveProgress of 1 skips the wave block, so nothing replays while the
            // overlay fades out.
            pulse.snapTo(1f)
        }
    }
    
    // Returns only after the Animatable, the alpha animation and the effect are set up. This keeps
    // them alive across the fully faded state, so a later visible=true still fades in and restarts
    // the pulse.
    if (alpha <= 0.01f) {
        return
    }
    
    // elapsedMs tops out at 2000, because progress is clamped to 1.
    val progress = pulse.value.coerceIn(0f, 1f)
    val elapsedMs = progress * AutoConnectAuroraDurationMs
    val releaseProgress = when {
        elapsedMs < AutoConnectAuroraDurationMs.toFloat() -> 1f
        elapsedMs < (AutoConnectAuroraDurationMs + AutoConnectAuroraStopDurationMs).toFloat() ->
            ((AutoConnectAuroraDurationMs + AutoConnectAuroraStopDurationMs).toFloat() - elapsedMs) / AutoConnectAuroraStopDurationMs.toFloat()
        else -> 0f
    }.coerceIn(0f, 1f)
    // Scales the fade alpha by the release factor. Its only use is deciding whether the runtime
    // ripple counts as active.
    val highlightOuterAlpha = alpha * releaseProgress
    // Holds the wave layers at full strength for the first 36% of the cycle (720 ms), regardless
    // of the fade. After that, they follow the fade alpha.
    val clickWaveAlpha = if (progress < 0.36f) {
        1f
    } else {
        alpha
    }
    // When the content ripple can run on this API level, the water-light layers are dimmed to 28%,
    // and the flash to 16% further down. This keeps the overlay's own waves from doubling up with
    // the shader ripple.
    val runtimeRippleActive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && highlightOuterAlpha > 0.01f
    // 运行时涟漪生效时压低水波光的强度
    val waterLightWaveAlpha = if (runtimeRippleActive) clickWaveAlpha * 0.28f else clickWaveAlpha
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The shader edge layer needs both the flag and API 33. The same pair of conditions ends
        // the Canvas block early further down, so exactly one edge treatment is drawn.
        if (useShaderLayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EdgeAuroraShaderLayer(
                modifier = Modifier.fillMaxSize(),
                colors = accentColors,
                alpha = alpha,
                intensity = auroraPulseAlpha(progress)
            )
        }
        Canvas(modifier = Modifier.fillMaxSize()) {
            val clickAlpha = if (runtimeRippleActive) clickWaveAlpha * 0.16f else clickWaveAlpha
            val whiteFlash = Color.White
            // A white flash over the whole canvas. It rises linearly to 0.3 over the first 160 ms,
            // then falls back to 0 by 580 ms. For example, at 370 ms it is (1 − 210/420) × 0.3 =
            // 0.15.
            val flashAlpha = run {
                val ms = progress * AutoConnectAuroraDurationMs
                when {
                    ms < 160f -> (ms / 160f) * 0.3f
                    ms < 580f ->
                        (1f - (ms - 160f) / 420f) * 0.3f
                    else -> 0f
                }
            }
            drawRect(whiteFlash.copy(alpha = clickAlpha * flashAlpha))

            // The lower bound keeps the ring math away from a zero progress value. The wave layers
            // stop once progress reaches 0.995, which is about 1990 ms.
            val waveProgress = progress.coerceIn(0.001f, 1f)
            if (waveProgress < 0.995f) {
                // Origin of every wave layer: 42dp from the left edge and 50dp above the bottom.
                // The content ripple shader uses the same point.
                val basePoint = Offset(42.dp.toPx(), size.height - 50.dp.toPx())
                val clampRadius = size.maxDimension * 1.08f
                val ringMax = 300.dp.toPx()

                // The soft background wash fades out linearly and reaches zero at 68% progress. At
                // 0.34 progress, backFillAlpha is 0.5.
                val fillEx = 1f - (waveProgress / 0.68f)
                val backFillAlpha = fillEx.coerceIn(0f, 1f)
                if (backFillAlpha > 0f) {
                    drawRect(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                whiteFlash.copy(alpha = backFillAlpha * 0.18f * waterLightWaveAlpha),
                                whiteFlash.copy(alpha = backFillAlpha * 0.10f * waterLightWaveAlpha),
                                Color.Transparent
                            ),
                            center = basePoint,
                            radius = size.maxDimension * 0.82f
                        )
                    )
                }

                // The bright source glow fades out by 28% progress. At 0.14 progress,
                // sourceInProgress is 0.5.
                val sourceInProgress = (1f - (waveProgress / 0.28f)).coerceIn(0f, 1f)
                if (sourceInProgress > 0f) {
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                whiteFlash.copy(alpha = sourceInProgress * 0.62f * waterLightWaveAlpha),
                                whiteFlash.copy(alpha = sourceInProgress * 0.28f * waterLightWaveAlpha),
                                whiteFlash.copy(alpha = sourceInProgress * 0.12f * waterLightWaveAlpha),
                                Color.Transparent
                            ),
                            center = basePoint,
                            radius = 366.dp.toPx()
                        ),
                        radius = 366.dp.toPx(),
                        center = basePoint
                    )
                    // An extra blurred disc drawn straight on the native canvas. Its radius grows
                    // from 46dp by up to 156dp as progress rises, and its alpha shrinks with
                    // sourceInProgress.
                    val hardwareOutlineAlpha = sourceInProgress * 0.26f * waterLightWaveAlpha
                    if (hardwareOutlineAlpha > 0.001f) {
                        val sourceRadiusOverride = 156.dp.toPx() * waveProgress
                        val sourceBlurRadiusOverride = 46.dp.toPx() + sourceRadiusOverride
                        if (sourceBlurRadiusOverride > 0f) {
                            val outlineDraw = drawContext.canvas
                            val outlinePaint = android.graphics.Paint().apply {
                                isAntiAlias = true
                                style = android.graphics.Paint.Style.FILL
                                color = whiteFlash.copy(alpha = hardwareOutlineAlpha.coerceIn(0f, 1f)).toArgb()
                                // BlurMaskFilter softens the filled circle's edge by 74dp, giving
                                // a halo instead of a hard disc.
                                maskFilter = android.graphics.BlurMaskFilter(74.dp.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
                            }
                            outlineDraw.nativeCanvas.drawCircle(basePoint.x, basePoint.y, sourceBlurRadiusOverride, outlinePaint)
                        }
                    }
                }

                // A sine hump: 0 at the start and end of the cycle, peaking at 1 at half progress.
                // This makes the rings swell in and then fade out.
                val auroraEnergy = sin(waveProgress * Math.PI.toFloat()).coerceIn(0f, 1f)
                if (auroraEnergy > 0f) {
                    // The ring radius grows by 1500dp per second of elapsed time, starting from
                    // 80dp. At 0.1 progress (200 ms), it is 80 + 300 = 380dp. It is capped at 1.08
                    // times the larger canvas side, so it never runs far past the screen.
                    val centerRadius = (
                        80.dp.toPx() + 1500.dp.toPx() * (AutoConnectAuroraDurationMs * waveProgress / 1000f)
                    ).coerceAtMost(clampRadius)
                    // The base ring thickness grows from 300dp to 384dp over the cycle. At half
                    // progress, it is 1.14 × 300 = 342dp. Each of the three rings below scales its
                    // stroke and radius offset from this value.
                    val ringClamp = ((waveProgress * 0.28f + 1f) * ringMax)
                        .coerceAtLeast(120.dp.toPx())
                    drawGlowCircle(
                        center = basePoint,
                        radius = centerRadius,
                        strokeWidth = ringClamp * 1.2f,
                        color = whiteFlash,
                        alpha = auroraEnergy * 0.18f * waterLightWaveAlpha
                    )
                    drawGlowCircle(
                        center = basePoint,
                        radius = ringClamp * 0.18f + centerRadius,
                        strokeWidth = ringClamp * 0.82f,
                        color = whiteFlash,
                        alpha = 0.1f * auroraEnergy * waterLightWaveAlpha
                    )
                    drawGlowCircle(
                        center = basePoint,
                        radius = ringClamp * 0.04f + centerRadius,
                        strokeWidth = (ringClamp * 0.34f).coerceAtLeast(32.dp.toPx()),
                        color = whiteFlash,
                        alpha = auroraEnergy * 0.08f * waterLightWaveAlpha
                    )
                }

                // A small 62dp core glow, drawn last so it sits on top of the rings. It fades out
                // by 32% progress.
                val sourceOutFade = (1f - (waveProgress / 0.32f)).coerceIn(0f, 1f)
                if (sourceOutFade > 0f) {
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                whiteFlash.copy(alpha = sourceOutFade * 0.38f * waterLightWaveAlpha),
                                whiteFlash.copy(alpha = sourceOutFade * 0.16f * waterLightWaveAlpha),
                                whiteFlash.copy(alpha = sourceOutFade * 0.08f * waterLightWaveAlpha),
                                Color.Transparent
                            ),
                            center = basePoint,
                            radius = 62.dp.toPx()
                        ),
                        radius = 62.dp.toPx(),
                        center = basePoint
                    )
                }
            }

            // With the shader edge layer present, everything below is skipped. What follows is the
            // Canvas version of the edge glow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && useShaderLayer) {
                return@Canvas
            }

            val t = progress
            // Edge strength follows the inhale/exhale curve of auroraPulseAlpha, multiplied by the
            // fade.
            val outerEdgeAlpha = auroraPulseAlpha(t) * alpha
            val edgeRadius = 36.dp.toPx()
            val cornerRadius = 30.dp.toPx()
            // One full turn of phase per cycle. The three blobs are offset by 0.72 rad each, and
            // the y axis uses a 1.12× faster phase, so they trace non-circular paths around the
            // center.
            val phase = t * 2f * Math.PI.toFloat()
            val phaseCount = 3
            val stops = List(phaseCount) { index ->
                val offsetPhase = phase + index * 0.72f
                Offset(
                    x = size.width * 0.5f + size.width * cos(offsetPhase) * 0.32f,
                    y = size.height * 0.5f + size.height * sin(offsetPhase * 1.12f) * 0.38f
                )
            }
            // The same one-or-two color rule as the shader layer, so the index arithmetic below
            // always has at least one color to pick from.
            val aurora = accentColors.take(2).ifEmpty { AutoConnectWarmGlowColors.take(2) }

            // index % size cycles the colors. With two colors, the three blobs get colors 0, 1 and
            // 0.
            stops.forEachIndexed { index, point ->
                val baseAlpha = aurora[index % aurora.size].copy(alpha = outerEdgeAlpha * 0.045f)
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(baseAlpha, Color.Transparent),
                        center = point,
                        radius = size.minDimension * 0.36f
                    ),
                    radius = size.minDimension * 0.36f,
                    center = point
                )
            }

            val strokeMain = 3.4.dp.toPx()
            val strokeSub = 1.2f.dp.toPx()
            val edgeColor = Color.White.copy(alpha = outerEdgeAlpha * 0.18f)

            // Three nested blurred rings, set 4, 10 and 18dp in from the edge, with shrinking
            // strokes and blur. The inset values passed here are already in pixels.
            drawGlowRing(
                color = aurora.first(),
                alpha = outerEdgeAlpha * 0.34f,
                strokeWidth = edgeRadius * 0.54f,
                blurDp = 28,
                insetDp = 4.dp.toPx(),
                cornerRadiusPx = cornerRadius
            )

            drawGlowRing(
                color = aurora.getOrElse(1) { aurora.first() },
                alpha = outerEdgeAlpha * 0.28f,
                strokeWidth = edgeRadius * 0.40f,
                blurDp = 20,
                insetDp = 10.dp.toPx(),
                cornerRadiusPx = cornerRadius
            )

            drawGlowRing(
                color = Color.White,
                alpha = outerEdgeAlpha * 0.18f,
                strokeWidth = 7.dp.toPx(),
                blurDp = 12,
                insetDp = 18.dp.toPx(),
                cornerRadiusPx = cornerRadius
            )

            val borderStroke = strokeMain

            val inset = edgeRadius * 0.46f
            val ringColors = aurora.map { color -> color.copy(alpha = outerEdgeAlpha * 0.66f) }.toMutableList()
            // Appending the first color again makes the sweep gradient end where it started. This
            // avoids a hard seam at the 0°/360° line.
            ringColors.add(aurora.first().copy(alpha = outerEdgeAlpha * 0.66f))
            // Sizes are clamped at 0, so a canvas smaller than twice the inset yields an empty
            // rect rather than a negative size.
            drawRoundRect(
                brush = Brush.sweepGradient(ringColors, center),
                topLeft = Offset(inset, inset),
                size = Size(maxOf(size.width - inset * 2, 0f), maxOf(size.height - inset * 2, 0f)),
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                style = Stroke(width = borderStroke, cap = StrokeCap.Round)
            )

            // A thin white line sits 2dp inside the gradient border, using the same corner radius.
            drawRoundRect(
                color = edgeColor,
                topLeft = Offset(inset + 2.dp.toPx(), inset + 2.dp.toPx()),
                size = Size(
                    maxOf(size.width - (inset + 2.dp.toPx()) * 2, 0f),
                    maxOf(size.height - (inset + 2.dp.toPx()) * 2, 0f)
                ),
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                style = Stroke(width = strokeSub, cap = StrokeCap.Round)
            )
        }
    }
}

/**
 * Component order is red, green, blue, alpha, as floats in the color's own color space.
 */
fun Color.toFloatArray(): FloatArray {
    return floatArrayOf(red, green, blue, alpha)
}

/**
 * Maps progress to an edge alpha between 0.5 and 0.9. It eases up from 0.5 to 0.9 over the first
 * 280 ms, eases back down over the next 750 ms, then holds at 0.5 until the cycle ends.
 */
fun auroraPulseAlpha(progress: Float): Float {
    val elapsedMs = progress.coerceIn(0f, 1f) * AutoConnectAuroraDurationMs
    
    if (elapsedMs < 280f) {
        val inhaleProgress = (elapsedMs / 280f).coerceIn(0f, 1f)
        val eased = FastOutSlowInEasing.transform(inhaleProgress)
        return (0.50f + eased.coerceIn(0f, 1f) * (0.90f - 0.50f)).coerceIn(0.50f, 0.90f)
    }
    val envState = if (elapsedMs < (280f + 750f)) {
        val exhaleProgress = ((elapsedMs - 280f) / 750f).coerceIn(0f, 1f)
        val eased = exhaleProgress
        // A smoothstep curve, 3t² − 2t³. At the midpoint of the descent (elapsed 655 ms, t = 0.5),
        // smooth is 0.5 and the result is 0.9 − 0.5 × 0.4 = 0.7.
        val smooth = ((3f - eased * 2f) * (eased * eased)).coerceIn(0f, 1f)
        (0.90f - smooth * (0.90f - 0.50f)).coerceIn(0.50f, 0.90f)
    } else {
        0.50f
    }
    return envState.coerceIn(0.50f, 0.90f)
}

/**
 * Returns a content ripple effect only while a two-second run is in progress. It returns null
 * below API 33, on a detected emulator, when not visible, or once the run has finished. A new
 * triggerKey restarts the run even while the effect stays visible.
 */
@Composable
fun rememberAutoConnectContentRippleRenderEffect(
    visible: Boolean,
    triggerKey: String
): RenderEffect? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return null
    }
    
    // 检测虚拟机特征，如果是虚拟机直接返回空，不启动 RenderEffect
    val fingerprint = (Build.FINGERPRINT ?: "").lowercase(Locale.ROOT)
    val model = (Build.MODEL ?: "").lowercase(Locale.ROOT)
    val product = (Build.PRODUCT ?: "").lowercase(Locale.ROOT)
    val manufacturer = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
    // Any of the four lowercased fields containing one of the three markers counts as an emulator.
    val isEmulatorDetected = listOf(fingerprint, model, product, manufacturer).any { value ->
        value.contains("generic") ||
            value.contains("emulator") ||
            value.contains("sdk_gphone")
    }

    if (isEmulatorDetected) {
        return null
    }
    
    // Starts at 1, the finished state, so nothing is returned before the first visible run begins.
    val progress = remember { Animatable(1f) }
    LaunchedEffect(visible, triggerKey) {
        if (!visible) {
            progress.snapTo(1f)
            return@LaunchedEffect
        }
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 2000,
                easing = LinearEasing
            )
        )
    }
    val progressValue = progress.value.coerceIn(0f, 1f)
    // Returning null when finished lets callers drop the effect entirely rather than keep a shader
    // at its end state.
    if (!visible || progressValue >= 1f) {
        return null
    }
    
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    
    // Shader coordinates are in pixels, derived from the configuration's dp screen size.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    
    // A single shader instance is kept for the life of this composition. Its uniforms are
    // rewritten on every recomposition, which happens each frame while the Animatable runs.
    val defaultShader: RuntimeShader = remember {
        LiquidRippleShader.createShader()
    }
    val rippleShader = defaultShader
    
    // 每次重组时重新写入着色器参数
    rippleShader.setFloatUniform("iResolution", screenWidthPx, screenHeightPx)
    // The origin is 42dp from the left and 50dp above the bottom, converted with the raw density
    // factor. It matches the overlay's basePoint when the overlay fills the screen.
    rippleShader.setFloatUniform(
        "iOrigin",
        density.density * 42,
        screenHeightPx - density.density * 50
    )
    // Time in seconds, running from 0 to 2 over the run.
    rippleShader.setFloatUniform("iTime", 2000f * progressValue / 1000f)
    rippleShader.setFloatUniform("iProgress", progressValue)
    rippleShader.setFloatUniform("iAmplitude", density.density * 19f)
    FrequencyUniform.apply(rippleShader)
    DecayUniform.apply(rippleShader)
    SpeedUniform.apply(rippleShader, density.density * 1500)
    rippleShader.setFloatUniform("iRefractionAmount", density.density * 12f)
    com.android.basiclib.utils.IntentShaderUtils.setViscosityUniform(rippleShader)
    SwirlUniform.apply(rippleShader, density.density * 3.4f)
    rippleShader.setFloatUniform("iChromaticShift", density.density * 1.6f)
    
    // uContent names the shader input that receives the rendered content of whatever this effect
    // is applied to.
    val shaderEffect = android.graphics.RenderEffect.createRuntimeShaderEffect(rippleShader, "uContent")
    
    return shaderEffect.asComposeRenderEffect()
}

/**
 * Draws a blurred rounded-rect outline inset from the DrawScope bounds, through the native canvas
 * so BlurMaskFilter can be used. Zero alpha, a non-positive stroke or an empty scope draw nothing.
 */
fun DrawScope.drawGlowRing(
    color: Color,
    alpha: Float,
    strokeWidth: Float,
    blurDp: Int,
    insetDp: Float,
    cornerRadiusPx: Float
) {
    if (alpha <= 0.001f || strokeWidth <= 0f || size.width <= 0f || size.height <= 0f) {
        return
    }
    val halfStroke = strokeWidth / 2f
    // Offsetting by half the stroke keeps the whole stroke inside the inset area. For example, on
    // a 1000px-wide scope with a 10px inset and a 20px stroke, the rect spans 20..980.
    val inset = insetDp + halfStroke
    val right = size.width - insetDp - halfStroke
    val bottom = size.height - insetDp - halfStroke
    // Skips the draw when the inset and stroke leave no positive width or height.
    if (right <= inset || bottom <= inset) {
        return
    }
    val paint = android.graphics.Paint().apply {
        isAntiAlias = true
        style = android.graphics.Paint.Style.STROKE
        this.color = color.copy(alpha = alpha.coerceIn(0f, 1f)).toArgb()
        this.strokeWidth = strokeWidth
        this.strokeCap = android.graphics.Paint.Cap.ROUND
        // The blur radius is given in dp and converted with this scope's density.
        maskFilter = android.graphics.BlurMaskFilter(blurDp.dp.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
    }
    drawContext.canvas.nativeCanvas.drawRoundRect(
        inset,
        inset,
        right,
        bottom,
        cornerRadiusPx,
        cornerRadiusPx,
        paint
    )
}


// 以原生画布绘制带高斯模糊的描边圆环
fun DrawScope.drawGlowCircle(
    center: Offset,
    radius: Float,
    strokeWidth: Float,
    color: Color,
    alpha: Float
) {
    // Invisible, zero-radius or zero-width rings are skipped before any Paint is built.
    if (alpha <= 0.001f || radius <= 0f || strokeWidth <= 0f) {
        return
    }
    val paint = android.graphics.Paint().apply {
        isAntiAlias = true
        style = android.graphics.Paint.Style.STROKE
        this.color = color.copy(alpha = alpha.coerceIn(0f, 1f)).toArgb()
        this.strokeWidth = strokeWidth
        this.strokeCap = android.graphics.Paint.Cap.ROUND
        // The blur is a fixed 60dp for every ring, whatever its stroke width.
        maskFilter = android.graphics.BlurMaskFilter(60.dp.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
    }
    drawContext.canvas.nativeCanvas.drawCircle(center.x, center.y, radius, paint)
}
