/*
 * Renders an animated identity card in Jetpack Compose: a tiltable card with an avatar, nickname,
 * ID pill and QR code, layered over a backplate and a blurred glow, and finished with a scan
 * reveal and a moving border beam. IdentityCardCompositor holds all the state. A per-frame loop
 * turns the time since pageStartNanos into a motion frame, while sensor callbacks and drag
 * gestures feed one interaction state, and the resulting animated tilt flows down into
 * IdentityCardSurface. The surface stacks the layers in draw order and projects the floating
 * content through projectiveLayer. The beam, glow and scan helpers draw straight onto the native
 * canvas and use saveLayer with DST_IN paints as alpha masks, so their save and restore calls must
 * stay paired and in order.
 */
package com.torlavel.social.ui.screens.profile.card

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Camera
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.NativeCanvas
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import android.graphics.Color as AndroidColor

/**
 * Shrinks the font of one line of text until it fits the available width, but never below
 * minimumScaleFactor of the base size. Any text that still does not fit is clipped.
 */
@Composable
internal fun IdentityCardAutoShrinkText(
    text: String,
    baseStyle: androidx.compose.ui.text.TextStyle,
    minimumScaleFactor: Float,
    contentAlignment: Alignment,
) {
    val textMeasurer = rememberTextMeasurer()

    // BoxWithConstraints supplies the maximum width in pixels that the measured width is compared
    // against.
    BoxWithConstraints(contentAlignment = contentAlignment) {
        val availableWidthPx = constraints.maxWidth
        // Recomputed only when the text, style, scale floor or width changes. Example: a 20sp
        // base, a natural width of 300px and 200px available give 20*200/300 = 13.3sp, which is
        // above the 11sp floor from a 0.55 factor. With 100px available, the 6.7sp result is
        // raised to 11sp and the text clips.
        val compressedStyle = remember(text, baseStyle, minimumScaleFactor, availableWidthPx) {
            // Empty text, no width, or a font size with no value leave the style unchanged,
            // because there is nothing to scale from.
            if (text.isEmpty() || availableWidthPx <= 0 || baseStyle.fontSize.isUnspecified) {
                baseStyle
            } else {
                // Measured at the base size on one unwrapped line, the same way the Text below is
                // laid out, so the ratio reflects the real overflow.
                val naturalWidthPx = textMeasurer.measure(
                    text = text,
                    style = baseStyle,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                ).size.width.toFloat()

                val baseSize = baseStyle.fontSize.value
                // Clamping the factor to 0..1 means a factor of 1 or more turns shrinking off, and
                // 0 allows any size.
                val minimumSize = minimumScaleFactor.coerceIn(0f, 1f) * baseSize
                // Scales linearly, on the assumption that the rendered width grows in proportion
                // to the font size.
                val nextSize = if (naturalWidthPx <= availableWidthPx.toFloat()) {
                    baseSize
                } else {
                    (baseSize * availableWidthPx.toFloat() / naturalWidthPx).coerceAtLeast(minimumSize)
                }
                baseStyle.copy(fontSize = nextSize.sp)
            }
        }

        Text(
            text = text,
            style = compressedStyle,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * A solid dark rounded plate, scaled by IdentityCardMotion.backplateScale around a pivot 42%
 * across and 72% down. The clip comes after graphicsLayer, so the clip shape is scaled along with
 * the fill.
 */
@Composable
private fun BackplateScaleLayer(shape: RoundedCornerShape) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = IdentityCardMotion.backplateScale.toFloat()
                scaleY = IdentityCardMotion.backplateScale.toFloat()
                transformOrigin = TransformOrigin(0.42f, 0.72f)
            }
            .clip(shape)
            .background(Color(0xFF111111)),
    )
}

/**
 * Shifts the scaled backplate by pixel offsets. The translation sits in an outer layer, so the
 * inner scale pivot does not affect it.
 */
@Composable
private fun BackplateTranslationLayer(
    offsetX: Float,
    offsetY: Float,
    shape: RoundedCornerShape,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                translationX = offsetX
                translationY = offsetY
            },
    ) {
        BackplateScaleLayer(shape = shape)
    }
}

/**
 * A horizontal white gradient across the given width. It is transparent over the outer 10% at each
 * end and peaks at alpha in the middle. Alpha is clamped to 0..1 and scaled to 0..255, so 0.64
 * gives 163.
 */
private fun createFadeGradient(width: Float, alpha: Float): LinearGradient {
    return LinearGradient(
        0f,
        0f,
        width,
        0f,
        intArrayOf(
            AndroidColor.TRANSPARENT,
            AndroidColor.TRANSPARENT,
            AndroidColor.argb((alpha.coerceIn(0f, 1f) * 255f).toInt(), 255, 255, 255),
            AndroidColor.TRANSPARENT,
            AndroidColor.TRANSPARENT,
        ),
        floatArrayOf(0f, 0.1f, 0.5f, 0.9f, 1f),
        Shader.TileMode.CLAMP,
    )
}

/**
 * Draws the card body at one tilt: the backplate, the blurred glow, then a clipped rounded panel
 * holding the blurred border, the projected floating content, the scan overlay, the static border
 * and the beam. Later children paint over earlier ones, so this order is the stacking order. Every
 * size is a design-grid value multiplied by designScale.
 */
@Composable
private fun IdentityCardSurface(
    content: IdentityCardContent,
    bitmap: ImageBitmap?,
    qrRefreshing: Boolean,
    qrCanRetry: Boolean,
    onQrRetry: () -> Unit,
    scanProgress: Float,
    scanGlowAlpha: Float,
    beamAlpha: Float,
    beamTimeMillis: Long,
    tiltX: Float,
    tiltY: Float,
    designScale: Float,
) {
    val shape = RoundedCornerShape((72.07921f * designScale).dp)
    val density = LocalDensity.current

    // Parallax offsets of the backplate and the floating content follow the clamped tilt
    val rotationX = CardMath.clampRotationDegrees(tiltX)
    val rotationY = CardMath.clampRotationDegrees(tiltY)
    val radiansX = Math.toRadians(rotationX.toDouble())
    val radiansY = Math.toRadians(rotationY.toDouble())
    // Each offset is the sine of the clamped tilt times 24 or 84. The two pairs carry opposite
    // signs, so the layers shift in opposite directions. At rotationY 30° the sine is 0.5, which
    // gives -12 for the 24-scaled term and 42 for the 84-scaled one. The floating rotation is 24%
    // of the tilt.
    val depth = IdentityCardDepthPresentation(
        rotationX,
        rotationY,
        1.8181818f,
        (-sin(radiansY) * 24.0).toFloat(),
        (24.0 * sin(radiansX)).toFloat(),
        0.9708738f,
        (sin(radiansY) * 84.0).toFloat(),
        (-sin(radiansX) * 84.0).toFloat(),
        rotationX * 0.24f,
        rotationY * 0.24f,
        2.2222223f,
    )

    // The palette is rebuilt only when the hex list changes. The stop lists below are derived from
    // it again on each composition.
    val palette = remember(content.taraColorHexes) { IdentityCardPalette.buildPalette(content.taraColorHexes) }
    val originalColors = IdentityCardPalette.ensureGradientStops(palette.originalArgb).map { Color(it) }
    val glowColors = listOf(Color(palette.glowStartArgb), Color(palette.glowEndArgb))
    val borderColors = IdentityCardPalette.ensureGradientStops(palette.borderArgb).map { Color(it) }
    // The blur modifier only takes effect from Android 12. Older devices get the same shapes
    // without blur.
    val supportsBlur = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    Box(modifier = Modifier.fillMaxSize()) {
        // Offsets are design units scaled and then converted to pixels, because graphicsLayer
        // translation is in pixels.
        BackplateTranslationLayer(
            offsetX = with(density) { (depth.backplateOffsetX * designScale).dp.toPx() },
            offsetY = with(density) { (depth.backplateOffsetY * designScale).dp.toPx() },
            shape = shape,
        )

        // The glow fill covers the whole box and is scaled by IdentityCardLayout.originalScale
        // around the same pivot as the backplate. clip = false and the unbounded blur let it
        // spread past the card bounds.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = IdentityCardLayout.originalScale.toFloat()
                    scaleY = IdentityCardLayout.originalScale.toFloat()
                    transformOrigin = TransformOrigin(0.42f, 0.72f)
                    clip = false
                }
                .then(
                    if (supportsBlur) {
                        Modifier.blur((29.861385f * designScale).dp, BlurredEdgeTreatment.Unbounded)
                    } else {
                        Modifier
                    },
                ),
        ) {
            drawRect(brush = Brush.linearGradient(glowColors))
        }

        // Everything inside this box is clipped to the card's rounded shape.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(Color(0xFF111111)),
        ) {
            val borderBlurRadius = (25.742575f * designScale).dp
            // The stroke is as wide as the blur radius and is softened by the blur where blur is
            // supported. On older devices it is a plain wide stroke.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (supportsBlur) {
                            Modifier.blur(borderBlurRadius, BlurredEdgeTreatment.Unbounded)
                        } else {
                            Modifier
                        },
                    ),
            ) {
                drawRoundRect(
                    brush = Brush.linearGradient(borderColors),
                    style = Stroke(width = borderBlurRadius.toPx()),
                )
            }

            // The floating content layer. The reveal clip is applied outside projectiveLayer, so
            // the cut-off edge stays a straight horizontal line in card space whatever the tilt.
            // At scanProgress 0.5 only the top half shows.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .drawWithContent {
                        // Content is revealed down to the scan line
                        clipRect(bottom = size.height * scanProgress.coerceIn(0f, 1f)) {
                            this@drawWithContent.drawContent()
                        }
                    }
                    .projectiveLayer(
                        rotationX = depth.floatingRotationX,
                        rotationY = depth.floatingRotationY,
                        depth = 2.2222223f,
                        offsetX = with(density) { (depth.floatingOffsetX * designScale).dp.toPx() },
                        offsetY = with(density) { (depth.floatingOffsetY * designScale).dp.toPx() },
                    )
                    .padding(0.dp),
            ) {
                // Each element below is placed at its IdentityCardLayout frame, with position and
                // size multiplied by designScale. They all sit in one box, so their offsets share
                // one origin.
                val avatarRingFrame = IdentityCardLayout.avatarRingFrame
                Canvas(
                    modifier = Modifier
                        .offset((avatarRingFrame.x * designScale).dp, (avatarRingFrame.y * designScale).dp)
                        .size((avatarRingFrame.width * designScale).dp, (avatarRingFrame.height * designScale).dp),
                ) {
                    // A sweep-gradient disc in the palette's original colours. The avatar box
                    // declared next is drawn over it.
                    drawCircle(brush = Brush.sweepGradient(originalColors))
                }

                val avatarFrame = IdentityCardLayout.avatarFrame
                Box(
                    modifier = Modifier
                        .offset((avatarFrame.x * designScale).dp, (avatarFrame.y * designScale).dp)
                        .size((avatarFrame.width * designScale).dp, (avatarFrame.height * designScale).dp)
                        .clip(CircleShape)
                        .background(Color(0xFF2C2A2E)),
                ) {
                    // Loaded asynchronously with Coil. The dark circular background shows until
                    // the image arrives, or stays if loading fails.
                    AsyncImage(
                        model = content.avatarUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }

                val nameFrame = IdentityCardLayout.nameFrame
                Box(
                    modifier = Modifier
                        .offset((nameFrame.x * designScale).dp, (nameFrame.y * designScale).dp)
                        .size((nameFrame.width * designScale).dp, (nameFrame.height * designScale).dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The nickname shrinks down to 55% of its base size before it starts to clip.
                    IdentityCardAutoShrinkText(
                        text = content.nickname,
                        baseStyle = TextStyle(
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = (48.052807f * designScale).sp,
                            fontWeight = FontWeight.ExtraBold,
                        ),
                        minimumScaleFactor = 0.55f,
                        contentAlignment = Alignment.Center,
                    )
                }

                val idPillFrame = IdentityCardLayout.idPillFrame
                Box(
                    modifier = Modifier
                        .offset((idPillFrame.x * designScale).dp, (idPillFrame.y * designScale).dp)
                        .size((idPillFrame.width * designScale).dp, (idPillFrame.height * designScale).dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.1f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A blank number is shown as a dash instead of an empty label.
                    Text(
                        text = "Tara号：${content.taraNumber.ifBlank { "—" }}",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = (22.31023f * designScale).sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = (41.188118f * designScale).sp,
                        maxLines = 1,
                    )
                }

                val qrFrame = IdentityCardLayout.qrFrame
                // Once the QR bitmap exists, it is shown with the secondary avatar drawn over it.
                // Until then a faint bordered placeholder takes its place.
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap,
                        contentDescription = "我的 Tara 二维码",
                        modifier = Modifier
                            .offset((qrFrame.x * designScale).dp, (qrFrame.y * designScale).dp)
                            .size((qrFrame.width * designScale).dp, (qrFrame.height * designScale).dp),
                    )
                    IdentityCardQrCenterAvatar(
                        taraAvatarUrl = content.taraAvatarUrl,
                        designScale = designScale,
                    )
                } else {
                    val placeholderCorner = 27.458746f * designScale
                    val placeholderShape = RoundedCornerShape(placeholderCorner.dp)
                    Box(
                        modifier = Modifier
                            .offset((qrFrame.x * designScale).dp, (qrFrame.y * designScale).dp)
                            .size((qrFrame.width * designScale).dp, (qrFrame.height * designScale).dp)
                            .border(
                                width = (1.7161716f * designScale).dp,
                                color = Color.White.copy(alpha = 0.03137255f),
                                shape = placeholderShape,
                            )
                            .background(Color.White.copy(alpha = 0.011764706f), placeholderShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Retry takes precedence over the spinner when both flags are set. With
                        // neither flag set, the placeholder stays empty.
                        if (qrCanRetry) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy((13.729373f * designScale).dp),
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.clickableWithoutDoubleClickNoIndication(onClick = onQrRetry),
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_identity_card_retry),
                                    contentDescription = null,
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size((30.891088f * designScale).dp),
                                )
                                // The label size reuses the placeholder corner value as sp.
                                Text(
                                    text = "重试",
                                    color = Color.White.copy(alpha = 0.6f),
                                    fontSize = placeholderCorner.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.puhuiFont,
                                )
                            }
                        } else if (qrRefreshing) {
                            CircularProgressIndicator(
                                modifier = Modifier.size((54.917492f * designScale).dp),
                                color = Color.White.copy(alpha = 0.6f),
                                strokeWidth = (3.4323432f * designScale).dp,
                            )
                        }
                    }
                }
            }

            // The scan overlay, static border and beam sit outside the projected box. They stay
            // flat while the content tilts, but are still clipped to the card shape.
            IdentityCardScanOverlay(
                scanProgress = scanProgress,
                scanGlowAlpha = scanGlowAlpha,
            )

            IdentityCardStaticBorder(
                borderColors = borderColors,
                designScale = designScale,
            )

            IdentityCardBorderBeam(
                beamAlpha = beamAlpha,
                beamTimeMillis = beamTimeMillis,
                designScale = designScale,
                modernBlur = supportsBlur,
            )
        }
    }
}

/**
 * The top-level card. It sizes the card to fit its space, runs the motion clock, merges sensor
 * tilt with drag tilt, and passes the resulting angles and frame values to IdentityCardSurface.
 */
@Composable
internal fun IdentityCardCompositor(
    content: IdentityCardContent,
    reduceMotion: Boolean,
    pageInteractive: Boolean,
    pageStartNanos: Long,
    qrRefreshing: Boolean,
    qrCanRetry: Boolean,
    onQrRetry: () -> Unit,
    onCardClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val coroutineScope = rememberCoroutineScope()

    // Seeded with the elapsed time at composition, so the first frame already matches the page
    // clock. A start time in the future gives a negative elapsed time, which is clamped to 0.
    var motionFrame by remember(pageStartNanos, reduceMotion) {
        mutableStateOf(
            IdentityCardBeamAnimator.createBeamState(
                ((System.nanoTime() - pageStartNanos) / 1_000_000L).coerceAtLeast(0L),
                reduceMotion,
            ),
        )
    }
    // Clock milliseconds used as the phase input of the beam. The frame loop updates it.
    var beamTimeMillis by remember {
        mutableStateOf(System.nanoTime() / 1_000_000L)
    }
    // Sensor, drag and return state live in one value, so every update copies one immutable state.
    var interaction by remember { mutableStateOf(IdentityCardInteractionState()) }
    var returnJob by remember { mutableStateOf<Job?>(null) }
    // Starts at 1, so the drag maths below never divides by zero before the first measurement
    // arrives.
    var cardWidthPx by remember { mutableFloatStateOf(1f) }
    var cardHeightPx by remember { mutableFloatStateOf(1f) }

    // Restarts whenever the page clock, the reduce-motion setting or interactivity changes. It
    // always writes one frame. With reduced motion or a non-interactive page it stops there and
    // leaves the card on that frame; otherwise it updates on every display frame until the effect
    // is cancelled.
    LaunchedEffect(pageStartNanos, reduceMotion, pageInteractive) {
        fun updateFrame(frameNanos: Long) {
            val elapsedMillis = ((frameNanos - pageStartNanos) / 1_000_000L).coerceAtLeast(0L)
            motionFrame = IdentityCardBeamAnimator.createBeamState(elapsedMillis, reduceMotion)
            beamTimeMillis = (frameNanos / 1_000_000L).coerceAtLeast(0L)
        }

        updateFrame(System.nanoTime())
        if (reduceMotion || !pageInteractive) {
            return@LaunchedEffect
        }
        while (true) {
            withFrameNanos { frameNanos -> updateFrame(frameNanos) }
        }
    }

    // Sensor and drag tilt are honoured only once the motion frame reports the scan as complete.
    val sensorEnabled = motionFrame.scanComplete

    // Receives a raw tilt and a smoothing amount. The targets are always stored, even while
    // dragging or returning, so a later return springs to the latest sensor target. The smoothed
    // values move only while the card is following the sensor.
    val onSensorTilt: (Float, Float, Float) -> Unit = { tiltX, tiltY, smoothing ->
        val current = interaction
        val targetX = CardMath.clampRotationDegrees(tiltX)
        val targetY = CardMath.clampRotationDegrees(tiltY)
        // The sensor only drives the card while it is neither dragged nor springing back
        val followSensor = !current.returning && !current.touching
        interaction = current.copy(
            sensorTiltX = if (followSensor) CardMath.smoothTowards(current.sensorTiltX, targetX, smoothing) else current.sensorTiltX,
            sensorTiltY = if (followSensor) CardMath.smoothTowards(current.sensorTiltY, targetY, smoothing) else current.sensorTiltY,
            sensorTargetX = targetX,
            sensorTargetY = targetY,
        )
    }
    // Clears all tilt and drag state but increments returnGeneration. A pending return job then
    // sees a different generation and does nothing.
    val onSensorReset: () -> Unit = {
        interaction = IdentityCardInteractionState(returnGeneration = interaction.returnGeneration + 1)
    }
    // Sensor input runs only while the scan is complete, motion is allowed and the page is
    // interactive. The returned function is called at the end of a return to re-baseline the
    // sensor at the given angles.
    val rebaselineSensor = IdentityCardLifecycleEffect(
        enabled = sensorEnabled && !reduceMotion && pageInteractive,
        onSensorTilt = onSensorTilt,
        onSensorReset = onSensorReset,
    )

    // When the page stops being interactive, any pending return job is cancelled.
    LaunchedEffect(pageInteractive) {
        if (!pageInteractive) {
            returnJob?.cancel()
            returnJob = null
        }
    }

    // Ends a drag. It clears the drag tilt, points the animation at the last sensor target, and
    // after returnDurationMillis re-baselines the sensor and clears returning. The old job is
    // cancelled and the generation incremented first, so only the latest return can finish: any
    // newer drag, reset or return changes the generation, and the old job's check fails.
    fun startReturn() {
        returnJob?.cancel()
        val current = interaction
        interaction = current.copy(
            dragTiltX = 0f,
            dragTiltY = 0f,
            touching = false,
            returning = true,
            returnTargetX = current.sensorTargetX,
            returnTargetY = current.sensorTargetY,
            returnGeneration = current.returnGeneration + 1,
        )

        // Read after the write above, so the job compares against the new generation.
        val returnGeneration = interaction.returnGeneration
        returnJob = coroutineScope.launch {
            delay(IdentityCardMotion.returnDurationMillis.toLong())
            if (interaction.returnGeneration == returnGeneration) {
                rebaselineSensor(interaction.returnTargetX, interaction.returnTargetY)
                interaction = interaction.copy(returning = false)
                returnJob = null
            }
        }
    }

    // The target is chosen in priority order: a live drag, then the return target, then the
    // smoothed sensor tilt once it is enabled, else flat. Only returns use a spring, with
    // stiffness 280. Everything else snaps, so drag and sensor motion apply immediately without
    // animation lag.
    val animatedTiltX by animateFloatAsState(
        targetValue = when {
            interaction.touching -> interaction.dragTiltX
            interaction.returning -> interaction.returnTargetX
            sensorEnabled -> interaction.sensorTiltX
            else -> 0f
        },
        animationSpec = when {
            interaction.returning -> spring(
                dampingRatio = IdentityCardMotion.returnSpringDampingRatio,
                stiffness = 280f,
            )
            else -> snap()
        },
        label = "identityTiltX",
    )

    // Follows the same rules as the X axis, using the Y values.
    val animatedTiltY by animateFloatAsState(
        targetValue = when {
            interaction.touching -> interaction.dragTiltY
            interaction.returning -> interaction.returnTargetY
            sensorEnabled -> interaction.sensorTiltY
            else -> 0f
        },
        animationSpec = when {
            interaction.returning -> spring(
                dampingRatio = IdentityCardMotion.returnSpringDampingRatio,
                stiffness = 280f,
            )
            else -> snap()
        },
        label = "identityTiltY",
    )

    // Null until the dotted QR bitmap for the current URL has loaded.
    val qr = rememberDottedQrCode(content.qrUrl)

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Fits the 303 x 447 design card into the available space without ever enlarging it.
        // Example: 360 x 800 dp gives ratios 1.19 and 1.79, capped to 1, so the card is 303 x 447
        // dp. At 250 dp wide the scale is 0.825 and the card is 250 x 368.8 dp.
        val designScale = min(1f, min(maxWidth.value / 303f, maxHeight.value / 447f)).coerceAtLeast(0f)
        val cardWidth = (303f * designScale).dp
        val cardHeight = (designScale * 447f).dp
        // The surface is laid out on a 520-wide design grid
        val surfaceScale = cardWidth.value / 520f
        // At full size surfaceScale is 303/520 ≈ 0.583, so the bleed is about 24 dp on each side
        // and 84 dp above and below. The outer box grows by that much on every side while the card
        // stays centred in it.
        val horizontalBleed = (41.188118f * surfaceScale).dp
        val verticalBleed = (144.15842f * surfaceScale).dp
        val entranceRotationY = motionFrame.entranceRotationYDegrees

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .requiredSize(horizontalBleed * 2 + cardWidth, verticalBleed * 2 + cardHeight)
                .graphicsLayer {
                    // The entrance slide is measured in card heights, so 0.5 moves the card down
                    // by half its measured height.
                    translationY = motionFrame.entranceTranslationCardHeights * cardHeightPx
                },
            contentAlignment = Alignment.Center,
        ) {
            // The card box measures itself, applies the entrance Y rotation around its centre,
            // handles clicks, and turns drags into tilt.
            Box(
                modifier = Modifier
                    .width(cardWidth)
                    .height(cardHeight)
                    .onSizeChanged { size ->
                        cardWidthPx = size.width.toFloat().coerceAtLeast(1f)
                        cardHeightPx = size.height.toFloat().coerceAtLeast(1f)
                    }
                    .projectiveLayer(
                        rotationX = 0f,
                        rotationY = entranceRotationY,
                        depth = 1.8181818f,
                        offsetX = 0f,
                        offsetY = 0f,
                    )
                    .clickableWithoutDoubleClickNoIndication(
                        enabled = onCardClick != null,
                        onClick = { onCardClick?.invoke() },
                        minIntervalTime = 250L,
                    )
                    .pointerInput(reduceMotion, sensorEnabled, pageInteractive) {
                        // The block is keyed on these values, so the gesture loop restarts when
                        // any of them changes. With reduced motion or a non-interactive page, no
                        // gestures are read.
                        if (reduceMotion || !pageInteractive) {
                            return@pointerInput
                        }

                        awaitPointerEventScope {
                            while (true) {
                                // Only a down event that is not already consumed can start a drag.
                                // Before the scan completes, presses are ignored and apply no
                                // tilt.
                                val firstDown = awaitFirstDown(requireUnconsumed = true)
                                if (!sensorEnabled) {
                                    continue
                                }

                                returnJob?.cancel()
                                returnJob = null
                                // The drag starts from the tilt currently shown, so the card does
                                // not jump when it is touched mid-animation.
                                interaction = interaction.copy(
                                    touching = true,
                                    returning = false,
                                    dragTiltX = animatedTiltX,
                                    dragTiltY = animatedTiltY,
                                )

                                val activePointerId = firstDown.id

                                // Only the first pointer is tracked. If it disappears from an
                                // event, the drag ends.
                                while (true) {
                                    val change = awaitPointerEvent().changes.firstOrNull {
                                        it.id == activePointerId
                                    } ?: break

                                    // The pointer's offset from the centre, as a fraction of the
                                    // card size, times 10 degrees. On a 400px-tall card the top
                                    // edge gives (0-200)/400 * -10 = 5° on X, and the right edge
                                    // gives +5° on Y, before clamping.
                                    interaction = interaction.copy(
                                        dragTiltX = CardMath.clampRotationDegrees(
                                            ((change.position.y - cardHeightPx / 2f) / cardHeightPx) * -10f,
                                        ),
                                        dragTiltY = CardMath.clampRotationDegrees(
                                            ((change.position.x - cardWidthPx / 2f) / cardWidthPx) * 10f,
                                        ),
                                    )
                                    // Consuming the change while pressed keeps parent handlers
                                    // from also acting on the drag.
                                    if (change.pressed) {
                                        change.consume()
                                    }

                                    if (!change.pressed) {
                                        break
                                    }
                                }

                                // Every drag ends with a spring back towards the sensor target.
                                startReturn()
                            }
                        }
                    },
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .projectiveLayer(
                            rotationX = animatedTiltX,
                            rotationY = animatedTiltY,
                            depth = 1.8181818f,
                            offsetX = 0f,
                            offsetY = 0f,
                        ),
                ) {
                    IdentityCardSurface(
                        content = content,
                        bitmap = qr,
                        qrRefreshing = qrRefreshing,
                        qrCanRetry = qrCanRetry,
                        onQrRetry = onQrRetry,
                        scanProgress = motionFrame.scanProgress,
                        scanGlowAlpha = motionFrame.scanGlowAlpha,
                        beamAlpha = motionFrame.beamAlpha,
                        beamTimeMillis = beamTimeMillis,
                        tiltX = animatedTiltX,
                        tiltY = animatedTiltY,
                        designScale = surfaceScale,
                    )
                }
            }
        }
    }
}

/**
 * Loads the dotted QR code for qrUrl into state whenever the URL changes, and exposes it as an
 * ImageBitmap.
 */
@Composable
private fun rememberDottedQrCode(qrUrl: String?): ImageBitmap? {
    val qrBitmapState = remember { mutableStateOf<Bitmap?>(null) }
    val qrBitmap by qrBitmapState
    LaunchedEffect(qrUrl) {
        loadDottedQrCode(qrUrl, qrBitmapState)
    }
    val bitmap = qrBitmap
    // When the bitmap is replaced or this leaves composition, the previous native bitmap is
    // recycled. The new bitmap is wrapped on the next composition.
    DisposableEffect(bitmap) {
        onDispose {
            bitmap?.recycle()
        }
    }
    return bitmap?.asImageBitmap()
}

// Draws the content through a 3D camera rotated around its center, then shifts it.
private fun Modifier.projectiveLayer(
    rotationX: Float,
    rotationY: Float,
    depth: Float,
    offsetX: Float,
    offsetY: Float,
): Modifier = drawWithContent {
    // Camera turns the 3D rotation into a 2D matrix about the origin. A new Matrix and Camera are
    // created on every draw.
    val matrix = Matrix()
    Camera().apply {
        // Camera's default depth is -8
        setLocation(0f, 0f, -8f * depth)
        rotateX(rotationX)
        rotateY(rotationY)
        getMatrix(matrix)
    }
    // Camera rotates around the origin, so the content is first moved to put its centre there,
    // then moved back and shifted by the offsets. Depth 1.8181818 places the camera at about z =
    // -14.5, which gives milder perspective than the default.
    matrix.preTranslate(-size.width / 2f, -size.height / 2f)
    matrix.postTranslate(size.width / 2f + offsetX, size.height / 2f + offsetY)

    val nativeCanvas = drawContext.canvas.nativeCanvas
    // Restoring to the saved count undoes the concat, so the matrix affects only this content.
    val saveCount = nativeCanvas.save()
    nativeCanvas.concat(matrix)
    drawContent()
    nativeCanvas.restoreToCount(saveCount)
}

/**
 * Draws the border beam: a blurred bloom plus a lit stretch of the card outline, both centred on a
 * point along the bottom edge that is taken from the sampled curves.
 */
@Composable
private fun IdentityCardBorderBeam(
    beamAlpha: Float,
    beamTimeMillis: Long,
    designScale: Float,
    modernBlur: Boolean,
) {
    // Skips all work while the beam is effectively invisible.
    if (beamAlpha <= 0.001f) {
        return
    }

    // Each input comes from the same beamTimeMillis with its own period in milliseconds.
    val phase = BloomBackdrop.phaseFraction(beamTimeMillis, 4_500L)
    val lineSweepProgress = BloomBackdrop.phaseFraction(beamTimeMillis, 4_500L)
    val movingBloomProgress = BloomBackdrop.phaseFraction(beamTimeMillis, 5_850L)
    val innerOpacityProgress = BloomBackdrop.phaseFraction(beamTimeMillis, 5_985L)
    val fadeOutProgress = BloomBackdrop.phaseFraction(beamTimeMillis, 7_650L)

    val centerFraction = BloomBackdrop.sampleCurve(BloomBackdrop.innerOpacityCurve, phase, false)
    val widthMultiplier = BloomBackdrop.sampleCurve(BloomBackdrop.widthCurve, phase, false)
    // Fade in over 0.125..0.325, hold, fade out over 0.675..0.875
    val edgeFade = when {
        // Example: at 0.225 the fade is (0.225 - 0.125) / 0.2 = 0.5.
        lineSweepProgress <= 0.125f -> 0f
        lineSweepProgress < 0.325f -> (lineSweepProgress - 0.125f) / 0.2f
        lineSweepProgress <= 0.675f -> 1f
        lineSweepProgress < 0.875f -> 1f - (lineSweepProgress - 0.675f) / 0.2f
        else -> 0f
    }
    val movingBloom = BloomBackdrop.sampleCurve(BloomBackdrop.movingBloomCurve, movingBloomProgress.coerceIn(0f, 1f), true)
    val innerOpacity = BloomBackdrop.sampleCurve(BloomBackdrop.lineOpacityCurve, innerOpacityProgress.coerceIn(0f, 1f), true)
    val fadeOut = BloomBackdrop.sampleCurve(BloomBackdrop.edgeFadeCurve, fadeOutProgress.coerceIn(0f, 1f), true)
    // Bundles the sampled values. The drawing below reads the centre, width, edge fade and breathe
    // values from it.
    val frame = IdentityCardBeamFrame(centerFraction, widthMultiplier, edgeFade, movingBloom, innerOpacity, fadeOut)

    // Half of edgeFade times beamAlpha. With both at 1 the beam peaks at 0.5, which gives alphas
    // of 0.35 for the inner blobs, 0.57 for the stroke and 0.4 for the bloom.
    val opacity = (frame.edgeFade * beamAlpha * 0.5f).coerceIn(0f, 1f)
    if (opacity <= 0.001f) {
        return
    }

    // First canvas: the inner glow and the lit outline, each drawn in an offscreen layer that the
    // hue-rotation paint tints when it is composited.
    Canvas(modifier = Modifier.fillMaxSize()) {
        // Beam geometry is expressed in a 303-unit-wide space scaled to the canvas width.
        val scaleX = size.width / 303f
        val center = size.width * frame.centerFraction
        val nativeCanvas = drawContext.canvas.nativeCanvas

        val tintPaint = colorMatrixPaint(BloomBackdrop.hueRotationMatrix(beamTimeMillis, false))
        // Layer for the inner blobs. The tint paint's colour filter is applied when this layer is
        // restored.
        val innerLayerCount = nativeCanvas.saveLayer(0f, 0f, size.width, size.height, tintPaint)
        val innerBaseY = size.height
        val innerAlpha = 0.7f * opacity

        // Reversed, so the first blob in the list is drawn last and ends up on top. abs keeps
        // every inner blob centre at or above the bottom edge.
        BloomBackdrop.innerBlobs.asReversed().forEach { blob ->
            drawGradientBlob(
                nativeCanvas = nativeCanvas,
                centerX = blob.offsetXBaselinePx * scaleX + center,
                centerY = innerBaseY - abs(blob.offsetYBaselinePx) * scaleX,
                widthScale = frame.widthMultiplier * blob.widthBaselinePx * scaleX,
                heightScale = frame.breathe * blob.heightBaselinePx * scaleX,
                stops = listOf(
                    IdentityCardBeamColorStop(position = 0f, alpha = 1f, colorArgb = blob.colorArgb),
                    IdentityCardBeamColorStop(position = 1f, alpha = 0f, colorArgb = blob.colorArgb),
                ),
                alpha = innerAlpha,
            )
        }

        // Confines the blobs to an ellipse around the beam centre on the bottom edge.
        drawMaskedRadialGlow(
            nativeCanvas = nativeCanvas,
            centerX = center,
            centerY = size.height,
            canvasWidth = size.width,
            canvasHeight = size.height,
            widthScale = frame.widthMultiplier * 78f * scaleX,
            heightScale = frame.breathe * 60f * scaleX,
            midStop = 0.45f,
        )

        // DST_IN with a vertical gradient keeps only the bottom 28 units, fading from nothing at
        // the top of that band to full strength at the edge. The clamp makes everything above the
        // band transparent.
        val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f,
                size.height - 28f * scaleX,
                0f,
                size.height,
                intArrayOf(0x00FFFFFF, AndroidColor.WHITE),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP,
            )
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        nativeCanvas.drawRect(0f, 0f, size.width, size.height, fadePaint)
        nativeCanvas.restoreToCount(innerLayerCount)

        // Second tinted layer: the stroke blobs, later cut down to the outline.
        val strokeLayerCount = nativeCanvas.saveLayer(0f, 0f, size.width, size.height, tintPaint)
        val strokeBaseY = size.height
        val strokeAlpha = (opacity * 1.14f).coerceAtMost(1f)
        BloomBackdrop.strokeBlobs.asReversed().forEach { blob ->
            drawGradientBlob(
                nativeCanvas = nativeCanvas,
                centerX = blob.offsetXBaselinePx * scaleX + center,
                centerY = blob.offsetYBaselinePx * scaleX + strokeBaseY,
                widthScale = frame.widthMultiplier * blob.widthBaselinePx * scaleX,
                heightScale = frame.breathe * blob.heightBaselinePx * scaleX,
                stops = blob.stops,
                alpha = strokeAlpha,
            )
        }

        val lineWidth = 1f * scaleX
        val inset = lineWidth / 2f
        // 42 units on the 303 grid equal the static border's 72.08 on the 520 grid, so the lit
        // line follows the drawn border. The half-stroke inset keeps the 1-unit line inside the
        // canvas.
        val cornerRadius = (42f * scaleX - inset).coerceAtLeast(0f)
        val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        // A clip layer composited with DST_IN. Inside it a white outline is drawn and then faded
        // by the radial glow. On restore, the stroke blobs survive only where that faded outline
        // remains.
        val clipLayerCount = nativeCanvas.saveLayer(0f, 0f, size.width, size.height, clipPaint)
        nativeCanvas.drawRoundRect(
            inset,
            inset,
            size.width - inset,
            size.height - inset,
            cornerRadius,
            cornerRadius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = AndroidColor.WHITE
                style = Paint.Style.STROKE
                strokeWidth = lineWidth
            },
        )
        drawRadialGlow(
            nativeCanvas = nativeCanvas,
            centerX = center,
            centerY = size.height,
            canvasWidth = size.width,
            canvasHeight = size.height,
            widthScale = frame.widthMultiplier * 78f * scaleX,
            heightScale = frame.breathe * 60f * scaleX,
            midStop = 0.45f,
            asMask = true,
        )
        // The clip layer is restored before the stroke layer because it was saved inside it.
        nativeCanvas.restoreToCount(clipLayerCount)
        nativeCanvas.restoreToCount(strokeLayerCount)
    }

    // Second canvas: the soft bloom, blurred as a whole on Android 12 and later.
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (modernBlur) {
                    Modifier.blur((13.729373f * designScale).dp, BlurredEdgeTreatment.Unbounded)
                } else {
                    Modifier
                },
            ),
    ) {
        val scaleX = size.width / 303f
        val center = size.width * frame.centerFraction
        val nativeCanvas = drawContext.canvas.nativeCanvas

        val bloomLayerCount = nativeCanvas.saveLayer(
            0f,
            0f,
            size.width,
            size.height,
            colorMatrixPaint(BloomBackdrop.hueRotationMatrix(beamTimeMillis, true)),
        )
        val movingBaseY = size.height
        val bloomAlpha = opacity * 0.8f

        // Moving blobs follow the beam centre and are widened 1.55 times and heightened 2.1 times.
        BloomBackdrop.bloomBlobs.filter { it.fixedXFraction == null }.asReversed().forEach { blob ->
            drawGradientBlob(
                nativeCanvas = nativeCanvas,
                centerX = center,
                centerY = blob.yOffsetBaselinePx * scaleX + movingBaseY,
                widthScale = BloomBackdrop.multiplierValue(blob.widthMultiplier, frame) * blob.widthBaselinePx * 1.55f * scaleX,
                heightScale = BloomBackdrop.multiplierValue(blob.heightMultiplier, frame) * blob.heightBaselinePx * 2.1f * scaleX,
                stops = blob.stops,
                alpha = bloomAlpha,
            )
        }

        val fixedWidth = size.width
        val fixedBaseY = size.height
        // Fixed blobs sit at a set fraction of the width. Each is at least 14 units wide before
        // the 1.35 factor and is flattened to 0.48 of its height. The filter leaves only blobs
        // with a non-null fraction.
        BloomBackdrop.bloomBlobs.filter { it.fixedXFraction != null }.asReversed().forEach { blob ->
            val widthValue = BloomBackdrop.multiplierValue(blob.widthMultiplier, frame) * blob.widthBaselinePx
            val fixedXFraction = requireNotNull(blob.fixedXFraction)
            drawGradientBlob(
                nativeCanvas = nativeCanvas,
                centerX = fixedXFraction * fixedWidth,
                centerY = blob.yOffsetBaselinePx * scaleX + fixedBaseY,
                widthScale = max(widthValue, 14f) * 1.35f * scaleX,
                heightScale = BloomBackdrop.multiplierValue(blob.heightMultiplier, frame) * blob.heightBaselinePx * 0.48f * scaleX,
                stops = blob.stops,
                alpha = bloomAlpha,
            )
        }

        // A taller ellipse with a tighter falloff (midStop 0.35) masks the bloom around the beam
        // centre.
        drawMaskedRadialGlow(
            nativeCanvas = nativeCanvas,
            centerX = center,
            centerY = size.height,
            canvasWidth = size.width,
            canvasHeight = size.height,
            widthScale = frame.widthMultiplier * 84f * scaleX,
            heightScale = frame.breathe * 110f * scaleX,
            midStop = 0.35f,
        )
        nativeCanvas.restoreToCount(bloomLayerCount)
    }
}

/**
 * A thin border drawn inside the card bounds with a gradient from top-right to bottom-left. At
 * designScale 0.583 the stroke is 1.716 * 0.583 ≈ 1 dp, which is 3 px at density 3.
 */
@Composable
private fun IdentityCardStaticBorder(
    borderColors: List<Color>,
    designScale: Float,
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val strokeWidth = density * (designScale * 1.7161716f)
        // Insetting by half a stroke and shrinking by a full stroke keeps the whole line inside
        // the canvas. The radius is reduced by the same inset, so the curve stays concentric with
        // the card shape.
        val inset = strokeWidth / 2f
        val cornerRadius = (density * (designScale * 72.07921f) - inset).coerceAtLeast(0f)
        drawRoundRect(
            brush = Brush.linearGradient(
                colors = borderColors,
                start = Offset(size.width, 0f),
                end = Offset(0f, size.height),
            ),
            topLeft = Offset(inset, inset),
            size = Size(
                width = size.width - strokeWidth,
                height = size.height - strokeWidth,
            ),
            cornerRadius = CornerRadius(cornerRadius),
            style = Stroke(width = strokeWidth),
        )
    }
}

/**
 * Masks what is already in the current layer with a radial ellipse. The glow is drawn into a fresh
 * layer, and restoring that layer with a DST_IN paint multiplies the existing pixels by the glow's
 * alpha.
 */
private fun drawMaskedRadialGlow(
    nativeCanvas: NativeCanvas,
    centerX: Float,
    centerY: Float,
    canvasWidth: Float,
    canvasHeight: Float,
    widthScale: Float,
    heightScale: Float,
    midStop: Float,
) {
    // Radii near zero draw nothing and leave the layer unmasked, which also avoids the near-zero
    // divisions below.
    if (widthScale <= 0.001f || heightScale <= 0.001f) {
        return
    }

    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    val saveCount = nativeCanvas.saveLayer(0f, 0f, canvasWidth, canvasHeight, maskPaint)
    drawRadialGlow(
        nativeCanvas = nativeCanvas,
        centerX = centerX,
        centerY = centerY,
        canvasWidth = canvasWidth,
        canvasHeight = canvasHeight,
        widthScale = widthScale,
        heightScale = heightScale,
        midStop = midStop,
        asMask = false,
    )
    nativeCanvas.restoreToCount(saveCount)
}

/**
 * Draws an elliptical glow that is white at the centre, half-transparent white at midStop and
 * transparent at the edge. With asMask set, the same shape is applied as DST_IN, so it fades what
 * is already drawn instead of adding light.
 */
private fun drawRadialGlow(
    nativeCanvas: NativeCanvas,
    centerX: Float,
    centerY: Float,
    canvasWidth: Float,
    canvasHeight: Float,
    widthScale: Float,
    heightScale: Float,
    midStop: Float,
    asMask: Boolean,
) {
    if (widthScale <= 0.001f || heightScale <= 0.001f) {
        return
    }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = RadialGradient(
            0f,
            0f,
            1f,
            intArrayOf(
                AndroidColor.WHITE,
                AndroidColor.argb(127, 255, 255, 255),
                0x00FFFFFF,
            ),
            floatArrayOf(0f, midStop, 1f),
            Shader.TileMode.CLAMP,
        )
        if (asMask) {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }

    // Unit-circle gradient stretched to an ellipse; the rect covers the whole canvas in that space
    val saveCount = nativeCanvas.save()
    nativeCanvas.translate(centerX, centerY)
    nativeCanvas.scale(widthScale, heightScale)
    // Example: a centre of 150 on a 300-wide canvas with widthScale 78 gives a rect from -1.92 to
    // 1.92, which maps back to 0..300. The rect covers the whole canvas, so in mask mode every
    // pixel is multiplied, and everything outside the ellipse is cleared.
    nativeCanvas.drawRect(
        -centerX / widthScale,
        -centerY / heightScale,
        (canvasWidth - centerX) / widthScale,
        (canvasHeight - centerY) / heightScale,
        paint,
    )
    nativeCanvas.restoreToCount(saveCount)
}

/**
 * Draws a radial-gradient ellipse coloured by the stops. Each stop's alpha is multiplied by its
 * colour's own alpha and by alpha. Example: a stop alpha of 0.5, a colour alpha of 128 and an
 * alpha of 0.7 give 0.5 * 0.502 * 0.7 * 255 ≈ 44.
 */
private fun drawGradientBlob(
    nativeCanvas: NativeCanvas,
    centerX: Float,
    centerY: Float,
    widthScale: Float,
    heightScale: Float,
    stops: List<IdentityCardBeamColorStop>,
    alpha: Float,
) {
    if (widthScale <= 0.001f || heightScale <= 0.001f || stops.isEmpty()) {
        return
    }

    val colorArgb = stops.map { stop ->
        val baseAlpha = AndroidColor.alpha(stop.colorArgb) / 255f
        AndroidColor.argb(
            ((stop.alpha * baseAlpha * alpha).coerceIn(0f, 1f) * 255f).toInt(),
            AndroidColor.red(stop.colorArgb),
            AndroidColor.green(stop.colorArgb),
            AndroidColor.blue(stop.colorArgb),
        )
    }.toIntArray()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Positions are used as given, in step with the colour array of the same length.
    val positions = stops.map { it.position }.toFloatArray()
    paint.shader = RadialGradient(
        0f,
        0f,
        1f,
        colorArgb,
        positions,
        Shader.TileMode.CLAMP,
    )

    if (!(widthScale <= 0.001f) && !(heightScale <= 0.001f)) {
        val saveCount = nativeCanvas.save()
        nativeCanvas.translate(centerX, centerY)
        nativeCanvas.scale(widthScale, heightScale)
        // Under the translate and scale, the unit circle becomes an ellipse centred on the given
        // point, with radii widthScale and heightScale.
        nativeCanvas.drawCircle(0f, 0f, 1f, paint)
        nativeCanvas.restoreToCount(saveCount)
    }
}

/**
 * Expands a row-major 3x3 RGB matrix into Android's 4x5 colour matrix, with no offsets and alpha
 * left unchanged. Any other array size fails the require with IllegalArgumentException.
 */
private fun colorMatrixPaint(matrixValues: FloatArray): Paint {
    require(matrixValues.size == 9)
    val colorMatrix = ColorMatrix(
        floatArrayOf(
            matrixValues[0],
            matrixValues[1],
            matrixValues[2],
            0f,
            0f,
            matrixValues[3],
            matrixValues[4],
            matrixValues[5],
            0f,
            0f,
            matrixValues[6],
            matrixValues[7],
            matrixValues[8],
            0f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f,
        ),
    )

    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
        colorFilter = ColorMatrixColorFilter(colorMatrix)
    }
}

/**
 * Scan effect at the current line: a glow band above the line with a faint grid of rows and
 * columns, then three stacked horizontal lines from soft to sharp.
 */
@Composable
private fun IdentityCardScanOverlay(
    scanProgress: Float,
    scanGlowAlpha: Float,
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        // Nothing is drawn once the glow alpha has faded out.
        if (scanGlowAlpha <= 0.001f) {
            return@Canvas
        }

        val scale = size.width / 520f
        // Scan line position in design units
        val scanLineY = scanProgress.coerceIn(0f, 1f) * size.height / scale
        // Example with scale 1 on an 800px-tall card at progress 0.5: the line is at 400, the band
        // spans 274.5 to 402.5 (128 units), and the drawn line sits at 401.5, so the band ends
        // just below the line.
        val glowTop = scanLineY + -61.5f - 96f + 32f
        val glowTopPx = glowTop * scale
        val glowBottomPx = (glowTop + 128f) * scale
        val glowHeightPx = glowBottomPx - glowTopPx

        drawRect(
            brush = Brush.verticalGradient(
                0f to Color.Transparent,
                0.6f to Color.White.copy(alpha = scanGlowAlpha * 0.035f),
                1f to Color.White.copy(alpha = scanGlowAlpha * 0.098f),
                startY = glowTopPx,
                endY = glowBottomPx,
            ),
            topLeft = Offset(0f, glowTopPx),
            size = Size(size.width, glowHeightPx),
        )

        // Grid lines are clipped to the band.
        clipRect(left = 0f, top = glowTopPx, right = size.width, bottom = glowBottomPx) {
            // Rows are every 8 units. The step is at least 1px, so the loop always advances even
            // at tiny scales.
            val rowStep = scale * 8f
            var rowY = glowTopPx
            while (rowY <= glowBottomPx) {
                val fraction = ((rowY - glowTopPx) / glowHeightPx).coerceIn(0f, 1f)
                // Row alpha rises from 0 to 0.44 over the upper half and from 0.44 to 1 over the
                // lower half. A row a quarter of the way down gets 0.22; three quarters down gets
                // 0.72.
                val rowAlpha = if (fraction <= 0.5f) {
                    fraction * 0.44f / 0.5f
                } else {
                    (fraction - 0.5f) * 0.56f / 0.5f + 0.44f
                }
                drawLine(
                    color = Color.White.copy(alpha = rowAlpha * 0.042f * scanGlowAlpha),
                    start = Offset(0f, rowY),
                    end = Offset(size.width, rowY),
                    strokeWidth = scale.coerceAtLeast(1f),
                )
                rowY += rowStep.coerceAtLeast(1f)
            }

            // Columns are every 10 units and share one vertical gradient brush, so each column
            // fades the same way from the top of the band to the bottom.
            val columnStep = scale * 10f
            val columnBrush = Brush.verticalGradient(
                0f to Color.Transparent,
                0.5f to Color.White.copy(alpha = scanGlowAlpha * 0.0154f),
                1f to Color.White.copy(alpha = scanGlowAlpha * 0.035f),
                startY = glowTopPx,
                endY = glowBottomPx,
            )
            var columnX = 0f
            while (columnX <= size.width) {
                drawLine(
                    brush = columnBrush,
                    start = Offset(columnX, glowTopPx),
                    end = Offset(columnX, glowBottomPx),
                    strokeWidth = scale.coerceAtLeast(1f),
                )
                columnX += columnStep.coerceAtLeast(1f)
            }
        }

        // Three passes at the same position: a wide blur, a slight blur, then a sharp line. Each
        // pass has a higher alpha, so the core is brightest.
        val lineY = (scanLineY + 1.5f) * scale
        val lineWidth = scale * 3f
        drawScanLine(
            scope = this,
            scanLineY = lineY,
            strokeWidth = lineWidth,
            blur = 20f * scale,
            shader = createFadeGradient(size.width, scanGlowAlpha * 0.1408f),
        )
        drawScanLine(
            scope = this,
            scanLineY = lineY,
            strokeWidth = lineWidth,
            blur = 1f * scale,
            shader = createFadeGradient(size.width, scanGlowAlpha * 0.256f),
        )
        drawScanLine(
            scope = this,
            scanLineY = lineY,
            strokeWidth = lineWidth,
            blur = 0f,
            shader = createFadeGradient(size.width, scanGlowAlpha * 0.64f),
        )
    }
}

/**
 * Draws one full-width horizontal line with a native paint. A positive blur adds a normal
 * BlurMaskFilter of that radius; zero draws the line sharp. Butt caps keep the ends at the canvas
 * edges.
 */
private fun drawScanLine(
    scope: DrawScope,
    scanLineY: Float,
    strokeWidth: Float,
    blur: Float,
    shader: LinearGradient,
) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        strokeCap = Paint.Cap.BUTT
        this.shader = shader
        if (blur > 0f) {
            maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
        }
    }

    scope.drawContext.canvas.nativeCanvas.drawLine(
        0f,
        scanLineY,
        scope.size.width,
        scanLineY,
        paint,
    )
}

/**
 * The secondary avatar over the QR centre: first a dark disc with a white ring, then the avatar
 * clipped to a circle on top. Both frames come from IdentityCardLayout and are scaled by
 * designScale.
 */
@Composable
private fun IdentityCardQrCenterAvatar(
    taraAvatarUrl: String,
    designScale: Float,
) {
    val badgeFrame = IdentityCardLayout.secondaryAvatarBadgeFrame
    Box(
        modifier = Modifier
            .offset((badgeFrame.x * designScale).dp, (badgeFrame.y * designScale).dp)
            .size((badgeFrame.width * designScale).dp, (badgeFrame.height * designScale).dp)
            .clip(CircleShape)
            .background(Color(0xFF242424))
            .border(
                width = (5.1485147f * designScale).dp,
                color = Color.White,
                shape = CircleShape,
            ),
    )

    val avatarFrame = IdentityCardLayout.secondaryAvatarFrame
    Box(
        modifier = Modifier
            .offset((avatarFrame.x * designScale).dp, (avatarFrame.y * designScale).dp)
            .size((avatarFrame.width * designScale).dp, (avatarFrame.height * designScale).dp)
            .clip(CircleShape)
            .background(Color(0xFF242424)),
    ) {
        AsyncImage(
            model = taraAvatarUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
